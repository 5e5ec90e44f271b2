/*
 * Shows one business's details on a single screen. On creation it looks up its views, then
 * requests the business record for the "id" intent extra. From the reply it fills the banner,
 * logo, name, address, dial button, about text, two horizontal lists and a catalogue grid. The
 * request is kept in a field so that onDestroy can cancel it. The progress bar is hidden after
 * success, failure or an unusable reply alike. The scrolling content is switched to visible only
 * at the end of setupData.
 */
package cg.vanijya.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.BusinessServicesAdapter;
import cg.vanijya.app.adapters.CatalogueShowAdapter;
import cg.vanijya.app.datamodels.response.BusinessDetailWrapper;
import cg.vanijya.app.datamodels.response.CatalogueData;
import cg.vanijya.app.datamodels.response.ServiceData;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceDetailsActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private NestedScrollView dataLayout;
    private ShareUtils shareUtils;
    private ImageView bannerImage, logo;
    private TextView name, address, btnCall, about;
    private RecyclerView catalogueRecyclerView, servicesRecycler, businessRecycler;
    /**
     * Set by getServiceDetails and read by onDestroy, which cancels it.
     */
    private Call<BusinessDetailWrapper> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);

        // initialize must run first, because the request callbacks write to the view fields it
        // looks up.
        initialize();
        execute();
    }

    @Override
    protected void onDestroy() {
        // A reply that lands after the screen has closed is not shown.
        call.cancel();
        super.onDestroy();
    }

    /************************************************************************************/
    /**------------------------------- METHODS -------------------------------**/
    /************************************************************************************/

    private void initialize() {
        shareUtils = new ShareUtils(getApplicationContext());
        // The back arrow calls the inherited onBackPressed directly through super.
        findViewById(R.id.img_back).setOnClickListener(view -> super.onBackPressed());

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // The toolbar title is the "title" intent extra passed by the launching screen.
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        progressBar = findViewById(R.id.progressBar);
        dataLayout = findViewById(R.id.dataLayout);
        bannerImage = findViewById(R.id.bannerImage);
        logo = findViewById(R.id.logo);
        name = findViewById(R.id.name);
        catalogueRecyclerView = findViewById(R.id.catalogueRecyclerView);
        address = findViewById(R.id.address);
        btnCall = findViewById(R.id.btnCall);
        about = findViewById(R.id.about);
        servicesRecycler = findViewById(R.id.servicesRecycler);
        businessRecycler = findViewById(R.id.businessRecycler);
    }

    private void execute() {
        // Any exception while building or queueing the request is printed and swallowed, and the
        // progress bar stays because only the callbacks hide it.
        try {
            getServiceDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getServiceDetails() {
        // The header is "Bearer " followed by the stored access token. On Android, Retrofit
        // delivers the callbacks below on the main thread, so they may touch views directly.
        call = RetrofitCall.getApi().getBusinessDetails("Bearer " + shareUtils.getStringData("access_token"), getIntent().getStringExtra("id"));
        call.enqueue(new Callback<BusinessDetailWrapper>() {
            @Override
            public void onResponse(Call<BusinessDetailWrapper> call, Response<BusinessDetailWrapper> response) {
                // Data is shown only when the HTTP status is successful, the body's status flag is
                // true and data is present. In every other case the progress bar is hidden and
                // nothing else changes.
                if (response.isSuccessful()) {
                    BusinessDetailWrapper businessDetailWrapper = response.body();
                    if (businessDetailWrapper.isStatus()) {
                        if (businessDetailWrapper.getData() != null) {
                            setupData(businessDetailWrapper.getData());
                        }
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BusinessDetailWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setupData(ServiceData data) {
        // A null theme hides the banner. Otherwise Glide loads the image asynchronously into it.
        if (data.getTheme() != null) {
            Glide.with(this)
                    .load(data.getTheme())
                    .into(bannerImage);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        // The logo has no null branch like the banner's, so whatever profile picture value the
        // data holds is passed to Glide.
        Glide.with(this)
                .load(data.getProfile_pic())
                .into(logo);

        name.setText(data.getName());
        address.setText(data.getOffice_address());
        // Without a mobile number the call button gets no click listener here. With one,
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        if (data.getMobileno() != null) {
            btnCall.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getMobileno()));
                startActivity(intent);
            });
        }
        about.setText(data.getAbout_business());

        // Chosen services and chosen categories each get their own horizontal list built with the
        // same adapter type. A null list leaves that RecyclerView without an adapter.
        if (data.getChoosed_services() != null) {
            BusinessServicesAdapter serviceListAdapter = new BusinessServicesAdapter(getApplicationContext(), data.getChoosed_services());
            servicesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            servicesRecycler.setItemAnimator(new DefaultItemAnimator());
            servicesRecycler.setAdapter(serviceListAdapter);
        }

        if (data.getChoosed_categories() != null) {
            BusinessServicesAdapter serviceListAdapter = new BusinessServicesAdapter(getApplicationContext(), data.getChoosed_categories());
            businessRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            businessRecycler.setItemAnimator(new DefaultItemAnimator());
            businessRecycler.setAdapter(serviceListAdapter);
        }

        if (data.getCatalogues() != null) {
            loadCatalogue(data.getCatalogues());
        }
        // Revealed last, after every view above has been filled.
        dataLayout.setVisibility(View.VISIBLE);
    }

    private void loadCatalogue(ArrayList<CatalogueData> arrayList) {
        CatalogueShowAdapter catalogueAdapter = new CatalogueShowAdapter(this, arrayList);
        // Three columns per row, so for example seven catalogue items fill rows of 3, 3 and 1.
        catalogueRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        catalogueRecyclerView.setItemAnimator(new DefaultItemAnimator());
        catalogueRecyclerView.setAdapter(catalogueAdapter);
        // Nested scrolling is off so the grid moves with the enclosing NestedScrollView rather
        // than scrolling on its own.
        catalogueRecyclerView.setNestedScrollingEnabled(false);
    }
}
