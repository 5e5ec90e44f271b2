/*
 * Collects a new trader's registration form, loads the pick lists it needs from the server, and
 * submits it. onCreate calls initialize to bind views and create empty id lists, then execute,
 * which starts three asynchronous fetches for business categories, services and districts. When a
 * fetch succeeds, it builds a localized option list and attaches a multi-select dialog to its
 * field. A choice in that dialog stores the ids and shows the names. The sign-up button checks the
 * fields and sends the form with the id lists. On success it saves the returned profile to
 * ShareUtils and moves to the status screen.
 */
package cg.vanijya.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.DistrictData;
import cg.vanijya.app.datamodels.response.DistrictDataWrapper;
import cg.vanijya.app.datamodels.response.RegistrationWrapper;
import cg.vanijya.app.datamodels.response.ShopServices;
import cg.vanijya.app.datamodels.response.ShopServicesWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Form inputs; mobile starts with the launching intent's "mobile" extra rather than being
     * typed from scratch.
     */
    private EditText name, firmName, mobile, address;
    /**
     * Picker fields show a placeholder until a dialog choice replaces it with comma-joined names;
     * the sign-up check compares their text to those placeholder strings to tell whether a choice
     * was made.
     */
    private TextView services, businessType, location;
    private Button btnSignUp;
    private ShareUtils shareUtils;
    private ProgressDialog progressDialog;
    /**
     * Ids chosen in each dialog; each list starts empty, is replaced whole on every submit, and is
     * sent to the server in ArrayList.toString form.
     */
    private ArrayList<Integer> servicesIds, districtIds, categoriesIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initialize();
        execute();
    }

    /**
     * Must run before execute, which reads the views and id lists set here.
     */
    private void initialize() {
        servicesIds = new ArrayList<>();
        districtIds = new ArrayList<>();
        categoriesIds = new ArrayList<>();
        // The progress dialog is created once here and reused by every signUp call.
        progressDialog = new GlobalMethods().progressDialog(RegisterActivity.this);
        // Read for the locale in the three fetch callbacks and written with the profile on a
        // successful sign-up.
        shareUtils = new ShareUtils(getApplicationContext());
        // The back arrow goes straight to the superclass back handling.
        findViewById(R.id.img_back).setOnClickListener(view -> RegisterActivity.super.onBackPressed());
        name = findViewById(R.id.name);
        firmName = findViewById(R.id.firmName);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        services = findViewById(R.id.services);
        businessType = findViewById(R.id.businessType);
        location = findViewById(R.id.location);
        btnSignUp = findViewById(R.id.btnSignUp);
        findViewById(R.id.btnAlready).setOnClickListener(view -> {
            Intent intent = new Intent(RegisterActivity.this, EnterMobileActivity.class);
            // NEW_TASK with CLEAR_TASK drops this screen and everything under it, so pressing back
            // on the login screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    /**
     * Each fetch sits in its own try, so a synchronous exception from one still lets the next
     * start and the button listener get set; the network results arrive later, in any order.
     */
    private void execute() {
        try {
            getCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getDistricts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefills the number the caller passed; with no such extra, setText receives null and the
        // field shows empty.
        mobile.setText(getIntent().getStringExtra("mobile"));

        // Checks run top to bottom and stop at the first failure, so one tap shows at most one
        // toast. A picker counts as unset while its text still equals its placeholder, which only
        // a dialog submit replaces.
        btnSignUp.setOnClickListener(view -> {
            if (TextUtils.isEmpty(name.getText().toString())) {
                name.requestFocus();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(firmName.getText().toString())) {
                firmName.requestFocus();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_firm_name), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(address.getText().toString())) {
                address.requestFocus();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_address), Toast.LENGTH_SHORT).show();
            } else if (businessType.getText().toString().equals(getResources().getString(R.string.select_business_type))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_business), Toast.LENGTH_SHORT).show();
            } else if (services.getText().toString().equals(getResources().getString(R.string.select_services))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_service), Toast.LENGTH_SHORT).show();
            } else if (location.getText().toString().equals(getResources().getString(R.string.select_district))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_loaction), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Id lists go as ArrayList.toString text, so ids 3 and 7 become "[3, 7]"; the
                    // mobile field's current text is sent, not the intent extra.
                    signUp(name.getText().toString(), firmName.getText().toString(), address.getText().toString(), servicesIds.toString(), districtIds.toString(), categoriesIds.toString(), mobile.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the form asynchronously; the progress dialog shown here stays up until one of the two
     * callbacks dismisses it.
     */
    public void signUp(String name, String firm_name, String office_address, String services, String district_id, String categories, String mobileno) {
        progressDialog.show();
        Call<RegistrationWrapper> call = RetrofitCall.getApi().register(name, firm_name, office_address, services, district_id, categories, mobileno);
        call.enqueue(new Callback<RegistrationWrapper>() {
            @Override
            public void onResponse(Call<RegistrationWrapper> call, Response<RegistrationWrapper> response) {
                if (response.isSuccessful()) {
                    RegistrationWrapper registrationWrapper = response.body();
                    // The status flag in the body, not the HTTP code, decides success; a false
                    // status shows the server's message and leaves the user on this form.
                    if (registrationWrapper.isStatus()) {
                        // Only the first entry of data is read. The session is marked logged in
                        // but pending, and the three chosen lists are stored as JSON text produced
                        // by Gson.
                        shareUtils.saveString("is_login", "TRUE");
                        shareUtils.saveString("user_status", "pending");
                        shareUtils.saveString("access_token", registrationWrapper.getData().get(0).getAccess_token());
                        shareUtils.saveString("user_id", registrationWrapper.getData().get(0).getId());
                        shareUtils.saveString("user_name", registrationWrapper.getData().get(0).getName());
                        shareUtils.saveString("firm_name", registrationWrapper.getData().get(0).getFirm_name());
                        shareUtils.saveString("user_mobile", registrationWrapper.getData().get(0).getMobileno());
                        shareUtils.saveString("office_address", registrationWrapper.getData().get(0).getOffice_address());
                        shareUtils.saveString("choosed_districts", new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_districts()));
                        shareUtils.saveString("choosed_services", new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_services()));
                        shareUtils.saveString("choosed_business", new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_categories()));
                        shareUtils.saveString("profile_pic", registrationWrapper.getData().get(0).getProfile_pic());
                        shareUtils.saveString("theme", registrationWrapper.getData().get(0).getTheme());
                        shareUtils.saveString("about_business", registrationWrapper.getData().get(0).getAbout_business());

                        Intent intent = new Intent(RegisterActivity.this, CheckStatusActivity.class);
                        // Clears the task so pressing back on the status screen cannot reopen this
                        // form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), registrationWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for every response, including a non-2xx one, which shows nothing else.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<RegistrationWrapper> call, Throwable t) {
                // The throwable and context go to GlobalMethods.fetchErrorMessage before the
                // dialog closes.
                GlobalMethods.fetchErrorMessage(t, getApplicationContext());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the service options. Until this succeeds, the services field has no click listener, so
     * tapping it does nothing. A failure is only logged.
     */
    private void getServices() {
        Call<ShopServicesWrapper> call = RetrofitCall.getApi().getServices();
        call.enqueue(new Callback<ShopServicesWrapper>() {
            @Override
            public void onResponse(Call<ShopServicesWrapper> call, Response<ShopServicesWrapper> response) {
                if (response.isSuccessful()) {
                    ShopServicesWrapper shopServicesWrapper = response.body();
                    if (shopServicesWrapper.isStatus()) {
                        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();
                        for (ShopServices shopServices : shopServicesWrapper.getData()) {
                            // The stored locale picks the label: "hi" gives the Hindi name and any
                            // other value gives the English one. Ids must be numeric text because
                            // they go through Integer.parseInt.
                            if (shareUtils.getStringData("selected_locale").equals("hi")) {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(shopServices.getId()), shopServices.getHindi_name()));
                            } else {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(shopServices.getId()), shopServices.getEnglish_name()));
                            }
                        }
                        servicesDialog(multiSelectModels);
                    } else {
                        Toast.makeText(getApplicationContext(), shopServicesWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopServicesWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
            }
        });
    }

    /**
     * Loads business categories, which arrive in the same DistrictDataWrapper shape as districts,
     * and hands them to categoryDialog.
     */
    private void getCategory() {
        Call<DistrictDataWrapper> call = RetrofitCall.getApi().getCategories();
        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                if (response.isSuccessful()) {
                    DistrictDataWrapper categoryWrapper = response.body();
                    if (categoryWrapper.isStatus()) {
                        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();
                        for (DistrictData category : categoryWrapper.getData()) {
                            if (shareUtils.getStringData("selected_locale").equals("hi")) {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(category.getId()), category.getHindi_name()));
                            } else {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(category.getId()), category.getEnglish_name()));
                            }
                        }
                        categoryDialog(multiSelectModels);
                    } else {
                        Toast.makeText(getApplicationContext(), categoryWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistrictDataWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
            }
        });
    }


    /**
     * Same flow as getServices, applied to districts and ending in districtDialog.
     */
    private void getDistricts() {
        Call<DistrictDataWrapper> call = RetrofitCall.getApi().getDistricts();
        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                if (response.isSuccessful()) {
                    DistrictDataWrapper districtDataWrapper = response.body();
                    if (districtDataWrapper.isStatus()) {
                        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();
                        for (DistrictData districtData : districtDataWrapper.getData()) {
                            if (shareUtils.getStringData("selected_locale").equals("hi")) {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(districtData.getId()), districtData.getHindi_name()));
                            } else {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(districtData.getId()), districtData.getEnglish_name()));
                            }
                        }
                        districtDialog(multiSelectModels);
                    } else {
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

    /**
     * Builds one dialog instance from the fetched options and binds it to the location field; the
     * minimum selection is set to one.
     */
    private void districtDialog(ArrayList<MultiSelectModel> multiSelectModels) {
        MultiSelectDialog districtDialog =
                new MultiSelectDialog().title(getResources().getString(R.string.select_district)) //setting title for dialog
                        .positiveText("Done")
                        .negativeText("Cancel")
                        .setMinSelectionLimit(1)
                        .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {

                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                Log.d("SSSS", "onSelected: " + selectedIds);
                                // The chosen ids replace the previous list rather than adding to
                                // it; the names become the field text, so names A and B show as
                                // "A,B".
                                districtIds = selectedIds;
                                location.setText(getStringName(selectedNames));
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling leaves the earlier ids and field text as they were.
                                Log.d("SSSSSSS", "Dialog cancelled");
                            }
                        });

        // The listener is set here, not in initialize, so the field opens a picker only once its
        // options have loaded.
        location.setOnClickListener(view -> districtDialog
                .show(getSupportFragmentManager(), "multiSelectDialog"));
    }

    /**
     * Same pattern as districtDialog for services, writing servicesIds and the services field.
     */
    private void servicesDialog(ArrayList<MultiSelectModel> multiSelectModels) {
        MultiSelectDialog servicesDialog =
                new MultiSelectDialog().title(getResources().getString(R.string.select_services)) //setting title for dialog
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

        services.setOnClickListener(view -> servicesDialog
                .show(getSupportFragmentManager(), "multiSelectDialog"));
    }

    /**
     * Same pattern for business categories, writing categoriesIds and the businessType field.
     */
    private void categoryDialog(ArrayList<MultiSelectModel> multiSelectModels) {
        MultiSelectDialog categoriesDialog =
                new MultiSelectDialog().title(getResources().getString(R.string.select_business_type)) //setting title for dialog
                        .positiveText("Done")
                        .negativeText("Cancel")
                        .setMinSelectionLimit(1)
                        .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                        .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {

                            @Override
                            public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                Log.d("SSSS", "onSelected: " + selectedIds);
                                categoriesIds = selectedIds;
                                businessType.setText(getStringName(selectedNames));
                            }

                            @Override
                            public void onCancel() {
                                Log.d("SSSSSSS", "Dialog cancelled");
                            }
                        });

        businessType.setOnClickListener(view -> categoriesDialog
                .show(getSupportFragmentManager(), "multiSelectDialog"));
    }

    /**
     * Joins names with a bare comma and no space, so ["A", "B", "C"] gives "A,B,C"; an empty list
     * gives an empty string.
     */
    public String getStringName(ArrayList<String> stringArrayList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringArrayList.size(); i++) {
            // The first item gets no leading comma; every later one is preceded by one.
            if (i == 0) {
                sb.append(stringArrayList.get(i));
            } else {
                sb.append(",");
                sb.append(stringArrayList.get(i));
            }
        }
        return sb.toString();
    }
}
