/*
 * Hosts two requirement tabs and a bottom-aligned dialog for posting a new requirement.
 * onCreateView builds the views and the dialog first. execute then wires the tabs, starts two
 * separate network fetches for business types and services, and attaches the submit check. Each
 * fetch turns its reply into picker entries in the user's language, and only then creates its
 * MultiSelectDialog and makes its label clickable, so a label does nothing until its list has
 * arrived. The pickers write the chosen ids into servicesIds and categoryIds and the joined names
 * into the labels, and submit reads both back when posting.
 */
package cg.vanijya.app.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.TabAdapter;
import cg.vanijya.app.datamodels.response.BaseResponse;
import cg.vanijya.app.datamodels.response.DistrictData;
import cg.vanijya.app.datamodels.response.DistrictDataWrapper;
import cg.vanijya.app.datamodels.response.ShopServices;
import cg.vanijya.app.datamodels.response.ShopServicesWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskMeFragment extends Fragment {
    /**
     * Built once in askDialog and reused. It is only ever shown and dismissed, so the picks and
     * text inside it stay between openings until a successful post resets them.
     */
    private Dialog add_dialog;
    private LinearLayout sServices;
    private TextView services;
    private TextView businessType;
    private TextView title;
    private Button btnSubmit;
    private ProgressDialog progressDialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView btnAsk;
    private ShareUtils shareUtils;

    /**
     * Both stay null until their fetch returns status true; servicesDialog and businessDialog are
     * the only places that create them.
     */
    private MultiSelectDialog servicesPicker, businessTypePicker;
    /**
     * Picker entries built from the fetch replies, kept so a reset can hand the same list back to
     * its picker.
     */
    private ArrayList<MultiSelectModel> servicesModels, businessTypeModels;
    /**
     * Ids chosen in the pickers. Each onSelected replaces the list outright, and a successful post
     * swaps in empty lists.
     */
    private ArrayList<Integer> servicesIds, categoryIds;

    public AskMeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ask_me, container, false);
        // initViews must run first. It builds the dialog whose labels and submit button execute
        // attaches listeners to, and those fields would still be null otherwise.
        initViews(view);
        execute();
        return view;
    }

    private void initViews(View view) {
        shareUtils = new ShareUtils(getContext());
        servicesModels = new ArrayList<>();
        businessTypeModels = new ArrayList<>();
        progressDialog = new GlobalMethods().progressDialog(getContext());
        servicesIds = new ArrayList<>();
        categoryIds = new ArrayList<>();
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        btnAsk = view.findViewById(R.id.btnAsk);
        askDialog();
    }

    private void execute() {
        btnAsk.setOnClickListener(view -> add_dialog.show());

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.all_requirement)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.my_rquirement)));

        // The adapter receives the tab count, which is two at this point because both tabs were
        // just added.
        TabAdapter adapter = new TabAdapter(getChildFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both page fragments retained while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
        // Together with the tab listener below, this keeps tabs and pages in step both ways: a
        // swipe moves the tab indicator, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each call only enqueues a request, so both fetches run at once and finish in either
        // order; each one fills only its own picker.
        try {
            getBusinessType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getServices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSubmit.setOnClickListener(view -> {
            // A field counts as unpicked while its label still shows the placeholder string. Only
            // a picker's onSelected changes that text, so a match means nothing has been chosen
            // yet.
            if (businessType.getText().toString().equals(getResources().getString(R.string.select_business_type))) {
                Toast.makeText(getContext(), getResources().getString(R.string.please_select_business), Toast.LENGTH_SHORT).show();
            } else if (services.getText().toString().equals(getResources().getString(R.string.select_services))) {
                Toast.makeText(getContext(), getResources().getString(R.string.please_select_service), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(title.getText().toString())) {
                title.requestFocus();
                Toast.makeText(getContext(), "Please type your requirement", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The id lists are sent in ArrayList toString form, e.g. ids 3 and 7 become
                    // "[3, 7]".
                    addRequirement(servicesIds.toString(), categoryIds.toString(), title.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void askDialog() {
        add_dialog = new Dialog(getContext(), R.style.animated_dialog);
        add_dialog.setContentView(R.layout.add_question_dialog);
        // The window background is transparent so only the layout's own drawing shows; the dialog
        // sits at the bottom, spans the full width and wraps its height.
        add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        add_dialog.getWindow().setGravity(Gravity.BOTTOM);
        add_dialog.setCancelable(true);
        add_dialog.setCanceledOnTouchOutside(true);
        add_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // These views belong to the dialog's layout, not the fragment's, so they are looked up on
        // the dialog after setContentView.
        sServices = add_dialog.findViewById(R.id.sServices);
        services = add_dialog.findViewById(R.id.services);
        businessType = add_dialog.findViewById(R.id.businessType);
        title = add_dialog.findViewById(R.id.title);
        btnSubmit = add_dialog.findViewById(R.id.btnSubmit);

    }

    private void getServices() {
        Call<ShopServicesWrapper> call = RetrofitCall.getApi().getServices();
        call.enqueue(new Callback<ShopServicesWrapper>() {
            @Override
            public void onResponse(Call<ShopServicesWrapper> call, Response<ShopServicesWrapper> response) {
                // A reply that lands after the screen has closed has no context to use.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    ShopServicesWrapper shopServicesWrapper = response.body();
                    if (shopServicesWrapper.isStatus()) {
                        for (ShopServices shopServices : shopServicesWrapper.getData()) {
                            // Names follow the saved locale: "hi" takes the Hindi name and any
                            // other value the English one. Ids arrive as strings and are parsed
                            // for the picker, e.g. "12" becomes 12.
                            if (shareUtils.getStringData("selected_locale").equals("hi")) {
                                servicesModels.add(new MultiSelectModel(Integer.parseInt(shopServices.getId()), shopServices.getHindi_name()));
                            } else {
                                servicesModels.add(new MultiSelectModel(Integer.parseInt(shopServices.getId()), shopServices.getEnglish_name()));
                            }
                        }
                        // The picker is created only here, after all entries are added; until then
                        // the services label has no click listener.
                        servicesDialog(servicesModels);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopServicesWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());

            }
        });
    }

    private void getBusinessType() {
        Call<DistrictDataWrapper> call = RetrofitCall.getApi().getCategories();
        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                // A reply that lands after the screen has closed has no context to use.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    DistrictDataWrapper wrapper = response.body();
                    if (wrapper.isStatus()) {
                        for (DistrictData data : wrapper.getData()) {
                            // Same locale rule and id parsing as the services fetch, applied to
                            // business types.
                            if (shareUtils.getStringData("selected_locale").equals("hi")) {
                                businessTypeModels.add(new MultiSelectModel(Integer.parseInt(data.getId()), data.getHindi_name()));
                            } else {
                                businessTypeModels.add(new MultiSelectModel(Integer.parseInt(data.getId()), data.getEnglish_name()));
                            }

                        }
                        businessDialog(businessTypeModels);
                    }
                }
            }

            @Override
            public void onFailure(Call<DistrictDataWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());

            }
        });
    }

    private void servicesDialog(ArrayList<MultiSelectModel> multiSelectModels) {
        // At least one item must be chosen before Done completes. The chosen ids replace
        // servicesIds and the names, joined by getStringName, become the label text.
        servicesPicker = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_services)) //setting title for dialog
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        Log.d("SSSS", "onSelected: " + selectedIds);
                        servicesIds = selectedIds;
                        services.setText(getStringName(selectedNames));
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SSSSSSS", "Dialog cancelled");
                    }
                });
        // Each picker uses its own tag in the child fragment manager, which keeps the two dialogs
        // apart.
        services.setOnClickListener(view -> servicesPicker.show(getChildFragmentManager(), "multiSelectDialog"));
    }

    private void businessDialog(ArrayList<MultiSelectModel> multiSelectModels) {
        // Mirrors servicesDialog for business types, writing to categoryIds and the businessType
        // label instead.
        businessTypePicker = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_business_type)) //setting title for dialog
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        Log.d("SSSS", "onSelected: " + selectedIds);
                        categoryIds = selectedIds;
                        businessType.setText(getStringName(selectedNames));
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SSSSSSS", "Dialog cancelled");
                    }
                });
        businessType.setOnClickListener(view -> businessTypePicker.show(getChildFragmentManager(), "multiSelectDialog2"));
    }

    /**
     * Joins the names with commas and no spaces, e.g. ["Grocery", "Dairy"] gives "Grocery,Dairy";
     * an empty list gives an empty string.
     */
    public String getStringName(ArrayList<String> strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            if (i != 0)
                sb.append(","); // add separator
            sb.append(strings.get(i));
        }

        return sb.toString();
    }

    public void addRequirement(String ids, String bids, String txt) {
        // The progress dialog is dismissed at the end of both callbacks, whether the reply
        // succeeded, failed at HTTP level or never arrived.
        progressDialog.show();
        // The stored access token goes out with a "Bearer " prefix, alongside both id lists and
        // the requirement text.
        Call<BaseResponse> call = RetrofitCall.getApi().addRequirement("Bearer " + shareUtils.getStringData("access_token"), ids, bids, txt);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    // With status false the dialog stays open with the user's input intact, and
                    // only the server message is shown.
                    if (baseResponse.isStatus()) {
                        add_dialog.dismiss();
                        // This clears the pickers' checked state, the id lists, the field labels
                        // and the title text, so the next post needs new picks.
                        resetServices(servicesModels);
                        // Submit can only reach this point after both labels were changed, and
                        // only the picker callbacks change them, so both pickers exist here.
                        resetCategory(businessTypeModels);
                        servicesIds = new ArrayList<>();
                        categoryIds = new ArrayList<>();
                        services.setText(R.string.select_services);
                        businessType.setText(R.string.select_business_type);
                        title.setText("");
                    }
                    // The server's message is shown whether status was true or false.
                    Toast.makeText(getContext(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, getContext());
                progressDialog.dismiss();
            }
        });
    }

    private void resetServices(ArrayList<MultiSelectModel> multiSelectModelArrayList) {
        // Sets the entry list again, then preselects no ids; this is how the picker is cleared.
        servicesPicker.multiSelectList(multiSelectModelArrayList);
        servicesPicker.preSelectIDsList(new ArrayList<>());
    }

    private void resetCategory(ArrayList<MultiSelectModel> multiSelectModelArrayList) {
        businessTypePicker.multiSelectList(multiSelectModelArrayList);
        businessTypePicker.preSelectIDsList(new ArrayList<>());
    }

}
