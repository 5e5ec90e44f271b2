/*
 * Shows and edits a seller's profile screen: names, about text, mobile number, banner and profile
 * photos, a catalogue grid, and the chosen services, districts and business types. onCreate calls
 * initialize, which binds views and builds three multi-select pickers, and then execute, which
 * starts four asynchronous fetches and fills every section from values cached in ShareUtils. Each
 * edit goes through an update method that posts to the API with the stored access token. On a true
 * status, the update method writes the server's result back under the same cache key and reloads
 * that section. Profile and banner photos pass from clickImage through a permission check,
 * PhotoPickerActivity and onActivityResult before upload, while catalogue images come back from
 * ImagePickerActivity as a list of Uris.
 */
package cg.vanijya.app.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.BusinessDistrictAdapter;
import cg.vanijya.app.adapters.BusinessServicesAdapter;
import cg.vanijya.app.adapters.CatalogueAdapter;
import cg.vanijya.app.datamodels.response.BaseResponse;
import cg.vanijya.app.datamodels.response.CatalogueData;
import cg.vanijya.app.datamodels.response.CatalogueWrapper;
import cg.vanijya.app.datamodels.response.DistrictData;
import cg.vanijya.app.datamodels.response.DistrictDataWrapper;
import cg.vanijya.app.datamodels.response.ShopServices;
import cg.vanijya.app.datamodels.response.ShopServicesWrapper;
import cg.vanijya.app.datamodels.response.UpdatePhotoWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.bumptech.glide.Glide;
import com.developers.imagezipper.ImageZipper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSettingActivity extends AppCompatActivity {

    /**
     * REQUEST_IMAGE and REQUEST_IMAGE_BANNER let onActivityResult tell whether a returned photo is
     * uploaded as the profile photo or the banner; CATALOGUE_REQUEST marks the multi-image
     * catalogue result.
     */
    public static final int REQUEST_IMAGE = 100;
    public static final int REQUEST_IMAGE_BANNER = 101;
    private static final int CATALOGUE_REQUEST = 102;
    private ShareUtils shareUtils;
    private ProgressDialog progressDialog;
    private ImageView bannerImage, profile_photo;
    /**
     * Built once in initialize. The load methods preselect stored ids into them, and the get
     * methods later attach the full option list and the submit handler.
     */
    private MultiSelectDialog servicesPicker,districtPicker,businessTypePicker;
    private FrameLayout chooseImg;
    private TextView btnCancel, editProfile, addCatalogue, editBusinessType, btnAboutCancel, editAbout, mobile, editService, editDistrict;
    private TextView editBanner;
    private CatalogueAdapter catalogueAdapter;
    private EditText aboutBusiness, businessName, name;
    private RecyclerView catalogueRecyclerView, servicesRecycler, districtRecycler,businessTypeRecycler;
    /**
     * catalogueDataArrayList is the list the catalogue adapter is built on; catalogueArrayList
     * holds the Uris last returned by ImagePickerActivity.
     */
    private ArrayList<CatalogueData> catalogueDataArrayList;
    private ArrayList<Uri> catalogueArrayList;
    /**
     * The last picked profile and banner files, replaced on every new pick and holding the
     * compressed copy whenever compression succeeds.
     */
    private File file = null, bannerFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_setting);

        // initialize must run first, because execute and the load methods it calls use the views,
        // pickers, shareUtils and progressDialog created there.
        initialize();

        execute();
    }

    private void initialize() {

        catalogueDataArrayList = new ArrayList<>();
        catalogueArrayList = new ArrayList<>();

        // The picker configuration goes through a static call on ImagePickerActivity before that
        // activity is launched from the catalogue button; setSelectionLimit(6) caps one catalogue
        // pick at six images.
        Config config = new Config();
        config.setCameraHeight(R.dimen.app_camera_height);
        config.setToolbarTitleRes(R.string.custom_title);
        config.setSelectedBottomHeight(R.dimen.bottom_height);
        config.setSelectionLimit(6);
        ImagePickerActivity.setConfig(config);

        shareUtils = new ShareUtils(getApplicationContext());
        progressDialog = new GlobalMethods().progressDialog(ProfileSettingActivity.this);
        // The back arrow uses the base class back handling, which finishes this screen.
        findViewById(R.id.img_back).setOnClickListener(view -> super.onBackPressed());
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.profile_setting));
        bannerImage = findViewById(R.id.bannerImage);
        chooseImg = findViewById(R.id.chooseImg);
        profile_photo = findViewById(R.id.profile_photo);
        editBanner = findViewById(R.id.editBanner);
        btnCancel = findViewById(R.id.btnCancel);
        editProfile = findViewById(R.id.editProfile);
        editBusinessType = findViewById(R.id.editBusinessType);
        businessName = findViewById(R.id.businessName);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        btnAboutCancel = findViewById(R.id.btnAboutCancel);
        editAbout = findViewById(R.id.editAbout);
        aboutBusiness = findViewById(R.id.aboutBusiness);
        addCatalogue = findViewById(R.id.addCatalogue);
        catalogueRecyclerView = findViewById(R.id.catalogueRecyclerView);
        servicesRecycler = findViewById(R.id.servicesRecycler);
        districtRecycler = findViewById(R.id.districtRecycler);
        editService = findViewById(R.id.editService);
        editDistrict = findViewById(R.id.editDistrict);
        businessTypeRecycler = findViewById(R.id.businessTypeRecycler);
        // setMinSelectionLimit(1) asks each picker for at least one chosen item. The titles come
        // from resources, while the button labels are fixed text.
        servicesPicker = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_services)) //setting title for dialog
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1);

        districtPicker = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_district)) //setting title for dialog
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1);

        businessTypePicker = new MultiSelectDialog()
                .title(getResources().getString(R.string.select_business_type)) //setting title for dialog
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1);
    }

    private void execute() {

        // The adapter shares catalogueDataArrayList and the same progressDialog; loadCatalogue
        // later feeds it the server's items.
        catalogueAdapter = new CatalogueAdapter(ProfileSettingActivity.this, catalogueDataArrayList, progressDialog);

        // Three columns. Nested scrolling is turned off so that the grid scrolls with the
        // enclosing page instead of on its own.
        catalogueRecyclerView.setLayoutManager(new GridLayoutManager(ProfileSettingActivity.this, 3));
        catalogueRecyclerView.setItemAnimator(new DefaultItemAnimator());
        catalogueRecyclerView.setAdapter(catalogueAdapter);
        catalogueRecyclerView.setNestedScrollingEnabled(false);

        // Each try covers only building and enqueueing a request. Errors inside the callbacks
        // happen later and are not caught here, and the four fetches may finish in any order.
        try{
            getBusinessType();
        }catch (Exception e){e.printStackTrace();}

        try{
            getCatalogue();
        }catch (Exception e){e.printStackTrace();}

        try{
            getServices();
        }catch (Exception e){e.printStackTrace();}

        try{
            getDistricts();
        }catch (Exception e){e.printStackTrace();}

        // These calls paint every section from cached values at once, without waiting for any
        // fetch; the cache keys are the same ones the update methods write after a successful
        // save.
        loadNames();

        // The stored number is shown after a fixed +91 prefix. This view is a TextView, and no
        // code on this screen edits it.
        mobile.setText("+91" + shareUtils.getStringData("user_mobile"));
        loadBanner();
        loadProfile();
        loadAbout();
        loadBusinessType();
        loadServices();
        loadDistrict();

        // The text fields start read-only; the Edit buttons enable them, and Cancel or a
        // successful save disables them again.
        businessName.setEnabled(false);
        name.setEnabled(false);
        aboutBusiness.setEnabled(false);

        // chooseImg leads to the square profile photo and editBanner to the 16:9 banner, through
        // the same clickImage flow with a different flag.
        chooseImg.setOnClickListener(view -> clickImage(false));

        editBanner.setOnClickListener(view -> clickImage(true));

        // After Dexter reports the permission check, ImagePickerActivity opens, and its result
        // comes back to onActivityResult under CATALOGUE_REQUEST.
        addCatalogue.setOnClickListener(view -> Dexter.withActivity(ProfileSettingActivity.this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        Intent intent = new Intent(ProfileSettingActivity.this, ImagePickerActivity.class);
                        startActivityForResult(intent, CATALOGUE_REQUEST);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system permission prompt appear without
                        // a custom rationale screen first.
                        token.continuePermissionRequest();
                    }
                }).check());

        // The button's label is the edit state. With "Save" showing, a tap validates and saves.
        // With any other label, a tap enables both fields and switches the label to "Save", shows
        // Cancel and colours the label blue. Example: a tap on "Edit" enables editing; a second
        // tap with the user name cleared focuses that field, shows a toast and sends nothing.
        editProfile.setOnClickListener(view -> {

            if (editProfile.getText().toString().equals("Save")){
                if (TextUtils.isEmpty(businessName.getText().toString())){
                    businessName.requestFocus();
                    Toast.makeText(getApplicationContext(), "Business name can't be empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name.getText().toString())){
                    name.requestFocus();
                    Toast.makeText(getApplicationContext(), "User name can't be empty", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // The fields stay enabled and the label stays "Save" until updateName gets
                        // a true status, so a failed or rejected save leaves the user in edit
                        // mode.
                        updateName(name.getText().toString(), businessName.getText().toString());
                    }catch (Exception e){e.printStackTrace();}
                }
            }else{
                businessName.setEnabled(true);
                name.setEnabled(true);
                businessName.requestFocus();

                btnCancel.setVisibility(View.VISIBLE);
                editProfile.setText("Save");
                editProfile.setTextColor(getResources().getColor(R.color.blue));
            }

        });

        // Cancel throws away typed text by reloading both names from the cache, which updateName
        // changes only after a successful save.
        btnCancel.setOnClickListener(view -> {
            businessName.setEnabled(false);
            name.setEnabled(false);

            loadNames();

            btnCancel.setVisibility(View.GONE);
            editProfile.setText("Edit");
            editProfile.setTextColor(getResources().getColor(R.color.red));
        });

        // Uses the same label-as-state toggle as the name section, but for the single about text,
        // which must not be empty when saved.
        editAbout.setOnClickListener(view -> {

            if (editAbout.getText().toString().equals("Save")){
                if (TextUtils.isEmpty(aboutBusiness.getText().toString())){
                    aboutBusiness.requestFocus();
                    Toast.makeText(getApplicationContext(), "About business can't be empty", Toast.LENGTH_SHORT).show();
                }  else {
                    try {
                        updateAbout(aboutBusiness.getText().toString());
                    }catch (Exception e){e.printStackTrace();}
                }
            }else{
                aboutBusiness.setEnabled(true);
                aboutBusiness.requestFocus();

                btnAboutCancel.setVisibility(View.VISIBLE);
                editAbout.setText("Save");
                editAbout.setTextColor(getResources().getColor(R.color.blue));
            }

        });

        // Restores the last saved about text from the cache and returns the section to read-only
        // "Edit" mode.
        btnAboutCancel.setOnClickListener(view -> {
            aboutBusiness.setEnabled(false);

            loadAbout();

            btnAboutCancel.setVisibility(View.GONE);
            editAbout.setText("Edit");
            editAbout.setTextColor(getResources().getColor(R.color.red));
        });

    }

    /**
     * Reads the services JSON that updateServices stores under "choosed_services", preselects
     * those ids in the picker and shows them as a horizontal list. Example: a stored list whose
     * ids are "4" and "9" gives the preselection [4, 9]. An id that is not a whole number makes
     * Integer.parseInt throw NumberFormatException, and nothing here catches it.
     */
    private void loadServices(){

        Type listType = new TypeToken<ArrayList<ShopServices>>(){}.getType();

        ArrayList<ShopServices> shopServices = new Gson().fromJson(shareUtils.getStringData("choosed_services"), listType);
        // An unset key ("") or a stored "null" gives no list: no services are shown.
        if (shopServices == null) {
            shopServices = new ArrayList<>();
        }

        ArrayList<Integer> arrayList= new ArrayList<>();
        for (ShopServices s: shopServices){
            arrayList.add(Integer.parseInt(s.getId()));
        }

        if (servicesPicker != null) {
            servicesPicker.preSelectIDsList(arrayList);
        }

        // Each call builds a new adapter, so a reload after an update shows exactly the newly
        // stored list.
        BusinessServicesAdapter serviceListAdapter = new BusinessServicesAdapter(getApplicationContext(), shopServices);

        servicesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        servicesRecycler.setItemAnimator(new DefaultItemAnimator());
        servicesRecycler.setAdapter(serviceListAdapter);

    }

    /**
     * Business types are stored under "choosed_business" in the DistrictData shape, so the
     * district adapter is reused to show them; updateBusinessType writes this key and calls this
     * method again.
     */
    private void loadBusinessType(){
        // Gson writes a null list as the text "null". This check skips the section when the
        // server returned no data; an unset key ("") shows no business types.
        if (shareUtils.getStringData("choosed_business")!=null && !shareUtils.getStringData("choosed_business").equals("null")){
            Type listType = new TypeToken<ArrayList<DistrictData>>(){}.getType();

            ArrayList<DistrictData> districtData = new Gson().fromJson(shareUtils.getStringData("choosed_business"), listType);
            if (districtData == null) {
                districtData = new ArrayList<>();
            }

            ArrayList<Integer> arrayList= new ArrayList<>();
            for (DistrictData s: districtData){
                arrayList.add(Integer.parseInt(s.getId()));
            }

            if (businessTypePicker != null) {
                businessTypePicker.preSelectIDsList(arrayList);
            }

            BusinessDistrictAdapter serviceListAdapter = new BusinessDistrictAdapter(getApplicationContext(), districtData);

            businessTypeRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            businessTypeRecycler.setItemAnimator(new DefaultItemAnimator());
            businessTypeRecycler.setAdapter(serviceListAdapter);
        }

    }

    /**
     * Same pattern as loadServices, for the "choosed_districts" key that updateDistrict writes.
     * Each stored id is parsed to an int for the picker's preselection.
     */
    private void loadDistrict() {

        Type listType = new TypeToken<ArrayList<DistrictData>>(){}.getType();

        ArrayList<DistrictData> districtData = new Gson().fromJson(shareUtils.getStringData("choosed_districts"), listType);
        // An unset key ("") or a stored "null" gives no list: no districts are shown.
        if (districtData == null) {
            districtData = new ArrayList<>();
        }

        ArrayList<Integer> arrayList= new ArrayList<>();
        for (DistrictData d: districtData){
            arrayList.add(Integer.parseInt(d.getId()));
        }

        if (districtPicker != null) {
            districtPicker.preSelectIDsList(arrayList);
        }

        BusinessDistrictAdapter businessDistrictAdapter = new BusinessDistrictAdapter(getApplicationContext(), districtData);

        districtRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        districtRecycler.setItemAnimator(new DefaultItemAnimator());
        districtRecycler.setAdapter(businessDistrictAdapter);

    }

    /**
     * Used on start, on Cancel and after a successful save, so the fields always show the cached
     * names rather than any unsaved text.
     */
    private void loadNames(){
        businessName.setText(shareUtils.getStringData("firm_name"));
        name.setText(shareUtils.getStringData("user_name"));
    }

    private void loadAbout(){
        aboutBusiness.setText(shareUtils.getStringData("about_business"));
    }

    /**
     * Glide loads whatever is cached under "profile_pic", which updateProfilePhoto replaces with
     * the server's returned value.
     */
    private void loadProfile() {

        Glide.with(this)
                .load(shareUtils.getStringData("profile_pic"))
                .into(profile_photo);

    }

    /**
     * The banner is cached under "theme", the same name updateBanner uses for its upload field and
     * for the value it saves.
     */
    private void loadBanner() {

        Glide.with(this)
                .load(shareUtils.getStringData("theme"))
                .into(bannerImage);

    }

    /**
     * Dexter checks camera and storage permission together. If all are granted, the camera or
     * gallery choice opens. If any is permanently denied, the settings dialog opens instead. In
     * other cases nothing happens. Since all granted excludes a permanent denial, at most one of
     * the two branches runs.
     */
    public void clickImage(boolean isBanner) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions(isBanner);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * PhotoPickerActivity shows the camera or gallery choice, and isBanner is carried into
     * whichever launch method the user picks.
     */
    private void showImagePickerOptions(boolean isBanner) {
        PhotoPickerActivity.showImagePickerOptions(this, new PhotoPickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent(isBanner);
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent(isBanner);
            }
        });
    }

    /**
     * Option 0 is the camera. The bitmap is capped at 1000 by 1000, and isBanner picks a 16:9 crop
     * with REQUEST_IMAGE_BANNER or a 1:1 crop with REQUEST_IMAGE.
     */
    private void launchCameraIntent(boolean isBanner) {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        if (isBanner) {
            intent.putExtra("aspect_ratio_x", 16);
            intent.putExtra("aspect_ratio_Y", 9);
            startActivityForResult(intent, REQUEST_IMAGE_BANNER);
        } else {
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    /**
     * Option 1 is the gallery. It uses the same crop ratio and request code choice as the camera
     * path, but sends no maximum size extras.
     */
    private void launchGalleryIntent(boolean isBanner) {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", true);
        if (isBanner) {
            intent.putExtra("aspect_ratio_x", 16);
            intent.putExtra("aspect_ratio_Y", 9);
            startActivityForResult(intent, REQUEST_IMAGE_BANNER);
        } else {
            intent.putExtra("aspect_ratio_x", 1);
            intent.putExtra("aspect_ratio_Y", 1);
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_BANNER) {
            if (resultCode == RESULT_OK) {

                Uri uri = data.getParcelableExtra("path");
                String realPath = getRealPathFromURIPath(uri);
                bannerFile = new File(realPath);

                try {
                    bannerFile = new ImageZipper(this).compressToFile(bannerFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try{
                    updateBanner(bannerFile);
                }catch (Exception e){e.printStackTrace();}

            }
        } else if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {

                Uri uri = data.getParcelableExtra("path");
                String realPath = getRealPathFromURIPath(uri);
                file = new File(realPath);
                try {
                    file = new ImageZipper(this).compressToFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try{
                    updateProfilePhoto(file);
                }catch (Exception e){e.printStackTrace();}

            }
        } else if (requestCode == CATALOGUE_REQUEST) {
            if (resultCode == RESULT_OK) {

                // The Uris under "image_uris" replace the field, and all of them are uploaded
                // together in one request.
                catalogueArrayList = data.getParcelableArrayListExtra("image_uris");

                try {
                    addCatalogue(catalogueArrayList);

                }catch (Exception e){e.printStackTrace();
                    // This toast appears only when preparing the upload throws, for example while
                    // resolving a Uri to a path; server replies are reported inside addCatalogue.
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // The positive button closes the dialog and then opens this app's system settings page;
        // the negative button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a "package:" Uri with this app's package name, which the
        // application details settings action uses to open this app's own page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Turns a Uri from a picker into a file path. If the content resolver returns no cursor, the
     * Uri's own path is used, as happens with file Uris. Otherwise the DATA column of the first
     * row is read, and the cursor is closed before the path is returned.
     */
    private String getRealPathFromURIPath(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    private void updateBanner(File file) {

        // The progress dialog shown here is dismissed in both callbacks, including for HTTP error
        // responses, which show no toast.
        progressDialog.show();

        // The compressed file becomes one multipart field named "theme" that carries the file's
        // own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("theme", file.getName(), requestBody);

        // The cached access token is sent as "Bearer <token>"; every authenticated call on this
        // screen builds its header the same way.
        Call<UpdatePhotoWrapper> call = RetrofitCall.getApi().updateBanner("Bearer " + shareUtils.getStringData("access_token"), fileToUpload);

        call.enqueue(new Callback<UpdatePhotoWrapper>() {
            @Override
            public void onResponse(Call<UpdatePhotoWrapper> call, Response<UpdatePhotoWrapper> response) {
                // Retrofit runs Android callbacks on the main thread, so views can be updated
                // here. Only a true status saves the returned value and reloads the banner, while
                // the server's message is shown for either status.
                if (response.isSuccessful()) {

                    UpdatePhotoWrapper updatePhotoWrapper = response.body();
                    if (updatePhotoWrapper.isStatus()) {
                        shareUtils.saveString("theme",
                                updatePhotoWrapper.getData());

                        loadBanner();
                    }

                    Toast.makeText(getApplicationContext(), updatePhotoWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<UpdatePhotoWrapper> call, Throwable t) {
                // A network failure only closes the dialog and logs the error; the user sees no
                // message for photo uploads.
                progressDialog.dismiss();
                Log.d("MMMMMM", "Error  : " + t.toString());
            }

        });

    }

    /**
     * Works like updateBanner, but the field and the cache key are both "profile_pic", and a
     * successful upload reloads the round profile image.
     */
    private void updateProfilePhoto(File file) {

        progressDialog.show();

        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("profile_pic", file.getName(), requestBody);

        Call<UpdatePhotoWrapper> call = RetrofitCall.getApi().updateProfilePic("Bearer " + shareUtils.getStringData("access_token"), fileToUpload);

        call.enqueue(new Callback<UpdatePhotoWrapper>() {
            @Override
            public void onResponse(Call<UpdatePhotoWrapper> call, Response<UpdatePhotoWrapper> response) {
                if (response.isSuccessful()) {

                    UpdatePhotoWrapper updatePhotoWrapper = response.body();
                    if (updatePhotoWrapper.isStatus()) {
                        shareUtils.saveString("profile_pic",
                                updatePhotoWrapper.getData());

                        loadProfile();
                    }

                    Toast.makeText(getApplicationContext(), updatePhotoWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<UpdatePhotoWrapper> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("MMMMMM", "Error  : " + t.toString());
            }

        });

    }

    /**
     * Builds one multipart part per Uri, each under the field name "images[]". Example: three
     * picked Uris give a three-element array, each part a compressed file when compression works.
     * The path lookups and compression run before the request is queued, while the progress dialog
     * is already showing.
     */
    private void addCatalogue(ArrayList<Uri> catalogueArrayList) {

        progressDialog.show();

        MultipartBody.Part[] imagesParts = new MultipartBody.Part[catalogueArrayList.size()];
        for (int index = 0; index < catalogueArrayList.size(); index++) {

            String realPath = getRealPathFromURIPath(catalogueArrayList.get(index));
            File sourceFile = new File(realPath);
            try {
                sourceFile = new ImageZipper(this).compressToFile(sourceFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), sourceFile);
            imagesParts[index] = MultipartBody.Part.createFormData("images[]", sourceFile.getName(), imageBody);
        }

        Call<CatalogueWrapper> call = RetrofitCall.getApi().addCatalogue("Bearer " + shareUtils.getStringData("access_token"), imagesParts);

        call.enqueue(new Callback<CatalogueWrapper>() {
            @Override
            public void onResponse(Call<CatalogueWrapper> call, Response<CatalogueWrapper> response) {
                if (response.isSuccessful()) {

                    CatalogueWrapper catalogueWrapper = response.body();
                    if (catalogueWrapper.isStatus()) {

                        // Server items are passed to loadCatalogue only when the response carries
                        // a non-null list.
                        if (catalogueWrapper.getData()!=null){
                            loadCatalogue(catalogueWrapper.getData());
                        }

                    }

                    Toast.makeText(getApplicationContext(), catalogueWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<CatalogueWrapper> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("MMMMMM", "Error  : " + t.toString());
            }

        });

    }

    /**
     * The API call takes the business name before the user name, in the reverse order of this
     * method's parameters. Both values have already been checked as non-empty by the Save click
     * handler.
     */
    public void updateName(String uname, String b_name) {

        progressDialog.show();

        Call<BaseResponse> call = RetrofitCall.getApi().updateName("Bearer " + shareUtils.getStringData("access_token"), b_name, uname);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {

                    BaseResponse baseResponse = response.body();
                    // On a true status, both names are cached, the section returns to read-only
                    // "Edit" mode and the fields reload from the cache.
                    if (baseResponse.isStatus()) {
                        shareUtils.saveString("user_name", uname);
                        shareUtils.saveString("firm_name", b_name);

                        btnCancel.setVisibility(View.GONE);
                        editProfile.setText("Edit");
                        editProfile.setTextColor(getResources().getColor(R.color.red));
                        businessName.setEnabled(false);
                        name.setEnabled(false);

                        loadNames();
                    }

                    Toast.makeText(getApplicationContext(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Failures go to GlobalMethods.fetchErrorMessage with the application context,
                // then the dialog closes; edit mode stays on.
                GlobalMethods.fetchErrorMessage(t, ProfileSettingActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Sends the new about text and, on a true status, caches it under "about_business", leaves
     * edit mode and reloads the field.
     */
    public void updateAbout(String about_business) {

        progressDialog.show();

        Call<BaseResponse> call = RetrofitCall.getApi().editAboutBusiness("Bearer " + shareUtils.getStringData("access_token"), about_business);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {

                    BaseResponse baseResponse = response.body();
                    if (baseResponse.isStatus()) {
                        shareUtils.saveString("about_business", about_business);

                        btnAboutCancel.setVisibility(View.GONE);
                        editAbout.setText("Edit");
                        editAbout.setTextColor(getResources().getColor(R.color.red));
                        aboutBusiness.setEnabled(false);

                        loadAbout();
                    }

                    Toast.makeText(getApplicationContext(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, ProfileSettingActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }

        });

    }

    /**
     * ids is the picker's ArrayList printed with toString. Example: choosing ids 3 and 7 sends
     * "[3, 7]". On a true status, the server's list is stored as JSON under "choosed_services",
     * and loadServices rebuilds the list and the preselection from it.
     */
    public void updateServices(String ids) {

        progressDialog.show();

        Call<ShopServicesWrapper> call = RetrofitCall.getApi().editServices("Bearer " + shareUtils.getStringData("access_token"), ids);

        call.enqueue(new Callback<ShopServicesWrapper>() {
            @Override
            public void onResponse(Call<ShopServicesWrapper> call, Response<ShopServicesWrapper> response) {
                if (response.isSuccessful()) {

                    ShopServicesWrapper shopServicesWrapper = response.body();
                    if (shopServicesWrapper.isStatus()) {
                        shareUtils.saveString("choosed_services", new Gson().toJson(shopServicesWrapper.getData()));

                        loadServices();
                    }

                    Toast.makeText(getApplicationContext(), shopServicesWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<ShopServicesWrapper> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, ProfileSettingActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Same flow as updateServices, through editChoosedCategories. The server's list is cached
     * under "choosed_business" and shown again by loadBusinessType.
     */
    public void updateBusinessType(String ids) {

        progressDialog.show();

        Call<DistrictDataWrapper> call = RetrofitCall.getApi().editChoosedCategories("Bearer " + shareUtils.getStringData("access_token"), ids);

        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                if (response.isSuccessful()) {

                    DistrictDataWrapper categoryWrapper = response.body();
                    if (categoryWrapper.isStatus()) {
                        shareUtils.saveString("choosed_business", new Gson().toJson(categoryWrapper.getData()));

                        loadBusinessType();
                    }

                    Toast.makeText(getApplicationContext(), categoryWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<DistrictDataWrapper> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, ProfileSettingActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Same flow for districts: the server's list is cached under "choosed_districts", and
     * loadDistrict rebuilds the list and the picker's preselection.
     */
    public void updateDistrict(String ids) {

        progressDialog.show();

        Call<DistrictDataWrapper> call = RetrofitCall.getApi().editDistrict("Bearer " + shareUtils.getStringData("access_token"), ids);

        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                if (response.isSuccessful()) {

                    DistrictDataWrapper districtDataWrapper = response.body();
                    if (districtDataWrapper.isStatus()) {
                        shareUtils.saveString("choosed_districts", new Gson().toJson(districtDataWrapper.getData()));

                        loadDistrict();
                    }

                    Toast.makeText(getApplicationContext(), districtDataWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<DistrictDataWrapper> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, ProfileSettingActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Fetches every available service without a token and turns each one into a picker option with
     * its id parsed to an int. The label is the Hindi name when "selected_locale" is "hi" and the
     * English name otherwise. The options are then attached through servicesDialog. Failures are
     * only logged.
     */
    private void getServices(){

        Call<ShopServicesWrapper> call = RetrofitCall.getApi().getServices();

        call.enqueue(new Callback<ShopServicesWrapper>() {
            @Override
            public void onResponse(Call<ShopServicesWrapper> call, Response<ShopServicesWrapper> response) {
                if (response.isSuccessful()) {
                    ShopServicesWrapper shopServicesWrapper = response.body();

                    if (shopServicesWrapper.isStatus()) {

                        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();

                        for (ShopServices shopServices : shopServicesWrapper.getData()) {
                            if (shareUtils.getStringData("selected_locale").equals("hi")){
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(shopServices.getId()), shopServices.getHindi_name()));
                            }else {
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
            public void onFailure(Call<ShopServicesWrapper> call, Throwable t) {
                Log.d("MMMMMM", "Error  : " + t.toString());
            }
        });

    }

    /**
     * Same as getServices, but for business categories, which are attached through
     * businessTypeDialog.
     */
    private void getBusinessType(){

        Call<DistrictDataWrapper> call = RetrofitCall.getApi().getCategories();

        call.enqueue(new Callback<DistrictDataWrapper>() {
            @Override
            public void onResponse(Call<DistrictDataWrapper> call, Response<DistrictDataWrapper> response) {
                if (response.isSuccessful()) {
                    DistrictDataWrapper dataWrapper = response.body();

                    if (dataWrapper.isStatus()) {

                        ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();

                        for (DistrictData category : dataWrapper.getData()) {
                            if (shareUtils.getStringData("selected_locale").equals("hi")){
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(category.getId()), category.getHindi_name()));
                            }else {
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(category.getId()), category.getEnglish_name()));
                            }


                        }

                        businessTypeDialog(multiSelectModels);

                    } else {
                        Toast.makeText(getApplicationContext(), dataWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<DistrictDataWrapper> call, Throwable t) {
                Log.d("MMMMMM", "Error  : " + t.toString());
            }
        });

    }

    /**
     * Same as getServices, but for districts, which are attached through districtDialog.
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
                            if (shareUtils.getStringData("selected_locale").equals("hi")){
                                multiSelectModels.add(new MultiSelectModel(Integer.parseInt(districtData.getId()), districtData.getHindi_name()));
                            }else {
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
            public void onFailure(Call<DistrictDataWrapper> call, Throwable t) {
                Log.d("MMMMMM", "Error  : " + t.toString());
            }
        });

    }

    /**
     * Gives the district picker its options and a submit handler that sends the chosen ids through
     * updateDistrict; cancelling only logs.
     */
    private void districtDialog(ArrayList<MultiSelectModel> multiSelectModels) {

        districtPicker
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        //will return list of selected IDS
                        Log.d("SSSS", "onSelected: "+selectedIds);

                        try{
                            updateDistrict(selectedIds.toString());
                        }catch (Exception e){e.printStackTrace();}

                    }

                    @Override
                    public void onCancel() {

                        Log.d("SSSSSSS", "Dialog cancelled");

                    }
                });


        // The edit button gets its listener only here, so until getDistricts succeeds, tapping it
        // does nothing. Each picker is shown under its own fragment tag.
        editDistrict.setOnClickListener(view -> districtPicker.show(getSupportFragmentManager(), "multiSelectDialog2"));
    }

    /**
     * Gives the services picker its options and a submit handler that sends the chosen ids through
     * updateServices; cancelling only logs.
     */
    private void servicesDialog(ArrayList<MultiSelectModel> multiSelectModels) {

        servicesPicker
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        //will return list of selected IDS
                        Log.d("SSSS", "onSelected: "+selectedIds);

                        try {
                            updateServices(selectedIds.toString());
                        }catch (Exception e){e.printStackTrace();}

                    }

                    @Override
                    public void onCancel() {

                        Log.d("SSSSSSS", "Dialog cancelled");

                    }
                });


        // Set only after getServices succeeds, so the services edit button is inactive until the
        // option list has arrived.
        editService.setOnClickListener(view -> servicesPicker.show(getSupportFragmentManager(),"multiSelectDialog"));

    }

    /**
     * Gives the business type picker its options and a submit handler that sends the chosen ids
     * through updateBusinessType; the edit button becomes active only after this runs.
     */
    private void businessTypeDialog(ArrayList<MultiSelectModel> multiSelectModels) {

        businessTypePicker
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        //will return list of selected IDS
                        Log.d("SSSS", "onSelected: "+selectedIds);

                        try{
                            updateBusinessType(selectedIds.toString());

                        }catch (Exception e){e.printStackTrace();}

                    }

                    @Override
                    public void onCancel() {

                        Log.d("SSSSSSS", "Dialog cancelled");

                    }
                });


        editBusinessType.setOnClickListener(view -> businessTypePicker.show(getSupportFragmentManager(),"multiSelectDialog3"));

    }

    /**
     * Fetches this seller's catalogue with the bearer token. Items reach the adapter only on a
     * true status with a non-empty list, and failures are only logged.
     */
    private void getCatalogue() {

        Call<CatalogueWrapper> call = RetrofitCall.getApi().getCatalogue("Bearer " + shareUtils.getStringData("access_token"));

        call.enqueue(new Callback<CatalogueWrapper>() {
            @Override
            public void onResponse(Call<CatalogueWrapper> call, Response<CatalogueWrapper> response) {
                if (response.isSuccessful()) {
                    CatalogueWrapper catalogueWrapper = response.body();
                    if (catalogueWrapper.isStatus() && !catalogueWrapper.getData().isEmpty()) {
                        loadCatalogue(catalogueWrapper.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<CatalogueWrapper> call, Throwable t) {
                Log.d("MMMMMM", "Error  : " + t.toString());
            }
        });

    }

    /**
     * Hands the items to the adapter's addAll; both the first fetch and every upload response come
     * through here.
     */
    private void loadCatalogue(ArrayList<CatalogueData> data) {

        catalogueAdapter.addAll(data);

    }

}
