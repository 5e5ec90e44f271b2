/*
 * Lists firms for the "id" intent extra, with a district picker and a live text filter. On start
 * it requests the district list and builds a single-choice dialog from it, bound to the district
 * label. It then loads firms with an empty district id. Choosing a district reloads firms through
 * getData, which clears the adapter and cancels any firm request still pending before it sends the
 * next. Typing in the search field filters the rows already loaded, with no new request. A shimmer
 * stands in for the list while a firm request is pending.
 */
package cg.vanijya.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.ServicesAdapter;
import cg.vanijya.app.datamodels.response.DistrictData;
import cg.vanijya.app.datamodels.response.DistrictDataWrapper;
import cg.vanijya.app.datamodels.response.ServiceList;
import cg.vanijya.app.datamodels.response.ServicesDataWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceListActivity extends AppCompatActivity {

    private TextView select_district, showAll;
    private EditText searchView;
    private ShimmerFrameLayout shimmer_service;
    private RecyclerView recyclerView;
    /**
     * Created once in execute and reused for every load, so getData depends on it already
     * existing.
     */
    private ServicesAdapter serviceListAdapter;
    private ArrayList<ServiceList> arrayList;
    private ShareUtils shareUtils;
    private ProgressDialog progressDialog;
    /**
     * Most recent firm request, kept so that a newer getData can cancel it. It is null until the
     * first load.
     */
    private Call<ServicesDataWrapper> firmsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        // initialize must come first, because execute uses the views and the list it sets up.
        initialize();
        execute();
    }

    /************************************************************************************/
    /**------------------------------- METHODS -------------------------------**/
    /************************************************************************************/

    private void initialize() {
        progressDialog = new GlobalMethods().progressDialog(this);
        arrayList = new ArrayList<>();
        shareUtils = new ShareUtils(getApplicationContext());
        findViewById(R.id.img_back).setOnClickListener(view -> super.onBackPressed());

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        select_district = findViewById(R.id.select_district);
        searchView = findViewById(R.id.searchView);
        shimmer_service = findViewById(R.id.shimmer_service);
        recyclerView = findViewById(R.id.recyclerView);
        showAll = findViewById(R.id.showAll);
    }

    private void execute() {
        try {
            // The district request is queued first, but the label gets its click listener only
            // when a successful reply builds the dialog. Until then, tapping it opens nothing.
            getDistricts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter has to exist before getData runs, because getData clears it.
        serviceListAdapter = new ServicesAdapter(getApplicationContext(), arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(serviceListAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke goes through the adapter's Filter, which Android runs off the
                // main thread and publishes afterwards. It narrows only the rows currently loaded.
                serviceListAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        try {
            // The first load passes an empty district id, before any district has been chosen.
            getData("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDistricts() {
        // Unlike the firm request, this one sends no authorization header.
        Call<DistrictDataWrapper> call = RetrofitCall.getApi().getDistricts();
        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                if (response.isSuccessful()) {
                    DistrictDataWrapper districtDataWrapper = response.body();
                    if (districtDataWrapper.isStatus()) {
                        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();

                        // Each district's id string is parsed to an int for the dialog. A
                        // non-numeric id would throw NumberFormatException inside this callback.
                        for (DistrictData districtData : districtDataWrapper.getData()) {
                            // Hindi names are used only when the stored locale is exactly "hi".
                            // Any other value, including an empty one, uses English names.
                            if (shareUtils.getStringData("selected_locale").equals("hi")) {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(districtData.getId()), districtData.getHindi_name()));
                            } else {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(districtData.getId()), districtData.getEnglish_name()));
                            }
                        }
                        // A fresh dialog is built and attached to the label on each successful
                        // reply.
                        districtDialog(multiSelectModels);
                    } else {
                        // When the body's status is false, the server's own message is shown as a
                        // toast.
                        Toast.makeText(getApplicationContext(), districtDataWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistrictDataWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
            }
        });
    }

    private void districtDialog(ArrayList<MultiSelectModel> multiSelectModels) {
        // A minimum and maximum of one selection makes the multi-select dialog act as a single
        // choice, so index 0 of each returned list is the picked district.
        MultiSelectDialog multiSelectDialog = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_district)) //setting title for dialog
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1)
                .setMaxSelectionLimit(1)
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        Log.d("SSSS", "onSelected: " + selectedIds);
                        // For example, picking a district with id 12 sends "12" to getData and
                        // puts that district's displayed name on the label.
                        getData(String.valueOf(selectedIds.get(0)));
                        select_district.setText(selectedNames.get(0));
                    }

                    @Override
                    public void onCancel() {
                        Log.d("SSSSSSS", "Dialog cancelled");
                    }
                });

        select_district.setOnClickListener(view -> multiSelectDialog.show(getSupportFragmentManager(), "multiSelectDialog"));
    }

    private void getData(String dist_id) {
        // The shimmer replaces the list until the request below ends.
        shimmer_service.startShimmer();
        shimmer_service.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Old rows are cleared and the list is hidden before the request, so the previous
        // district's results never show under the shimmer. A load still in flight is cancelled,
        // so its rows never join the new ones.
        serviceListAdapter.clearAll();
        if (firmsCall != null) {
            firmsCall.cancel();
        }
        // Uses the same bearer token scheme as the details screen, with the service id from the
        // intent and the chosen district id.
        firmsCall = RetrofitCall.getApi().getFirms("Bearer " + shareUtils.getStringData("access_token"), getIntent().getStringExtra("id"), dist_id);
        firmsCall.enqueue(new Callback<ServicesDataWrapper>() {
            @Override
            public void onResponse(Call<ServicesDataWrapper> call, Response<ServicesDataWrapper> response) {
                if (response.isSuccessful()) {
                    ServicesDataWrapper servicesDataWrapper = response.body();
                    if (servicesDataWrapper.isStatus()) {
                        // An empty result leaves the list hidden, so once the shimmer stops the
                        // screen shows neither rows nor shimmer.
                        if (!servicesDataWrapper.getData().isEmpty()) {
                            serviceListAdapter.addAll(servicesDataWrapper.getData());
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Reached on every response, successful or not. A cancelled call goes to onFailure
                // instead.
                shimmer_service.stopShimmer();
                shimmer_service.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServicesDataWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
                // A cancelled load leaves the shimmer to the load that replaced it.
                if (call.isCanceled()) {
                    return;
                }
                shimmer_service.stopShimmer();
                shimmer_service.setVisibility(View.GONE);
            }
        });
    }
}
