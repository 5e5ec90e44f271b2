/*
 * Runs a keyword search over businesses and lists the results. onCreate binds views, then process
 * connects the adapter to the list and listens for the keyboard's search action. getData clears
 * old results, cancels any earlier request held in searchCall, and sends a new one with the stored
 * access token. Its callback fills the adapter or shows the empty view, and then stops the loading
 * shimmer.
 */
package cg.vanijya.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.ServicesAdapter;
import cg.vanijya.app.datamodels.response.ServiceList;
import cg.vanijya.app.datamodels.response.ServicesDataWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    private ShareUtils shareUtils;
    private EditText keyword;
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmer_service;
    private LinearLayout emptyView;
    /**
     * Backing list handed to the adapter; results change only through the adapter's clearAll and
     * addAll.
     */
    private ArrayList<ServiceList> arrayList;
    private ServicesAdapter serviceListAdapter;
    /**
     * The latest search request, kept so the next search can cancel it; null until the first
     * search.
     */
    private Call<ServicesDataWrapper> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        process();
    }

    private void init() {
        arrayList = new ArrayList<>();
        shareUtils = new ShareUtils(getApplicationContext());
        keyword = findViewById(R.id.keyword);
        shimmer_service = findViewById(R.id.shimmer_service);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.recyclerView);
        // Focus starts on the keyword box so typing can begin at once.
        keyword.requestFocus();
    }

    private void process() {
        serviceListAdapter = new ServicesAdapter(getApplicationContext(), arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(serviceListAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Returning true consumes the search action; any other IME action returns false and gets
        // the default handling.
        keyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank or whitespace-only input shows a toast and sends nothing; any other text
                // is sent untrimmed, exactly as typed.
                if (v.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.please_type_something), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The keyboard is hidden before the request so the results area is not
                        // covered.
                        hideKeyboard(SearchActivity.this);
                        getData(v.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return false;
        });
    }

    private void getData(String keys) {
        shimmer_service.startShimmer();
        shimmer_service.setVisibility(View.VISIBLE);
        // Old results are cleared before the request so they do not show beside the loading
        // shimmer. A search still in flight is cancelled, so its results never join the new ones.
        serviceListAdapter.clearAll();
        if (searchCall != null) {
            searchCall.cancel();
        }

        // The token saved under "access_token", which RegisterActivity writes at sign-up, is sent
        // in a Bearer authorization header with the raw keyword.
        searchCall = RetrofitCall.getApi().searchBusiness("Bearer " + shareUtils.getStringData("access_token"), keys);
        searchCall.enqueue(new Callback<ServicesDataWrapper>() {
            @Override
            public void onResponse(Call<ServicesDataWrapper> call, Response<ServicesDataWrapper> response) {
                if (response.isSuccessful()) {
                    ServicesDataWrapper servicesDataWrapper = response.body();
                    // A false status is treated like an empty result and shows the empty view.
                    if (servicesDataWrapper.isStatus()) {
                        if (!servicesDataWrapper.getData().isEmpty()) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            serviceListAdapter.addAll(servicesDataWrapper.getData());
                        } else {
                            // No match shows the empty-state view too.
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The shimmer is stopped on every response, successful or not, and also in
                // onFailure unless the search was cancelled.
                shimmer_service.stopShimmer();
                shimmer_service.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServicesDataWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
                // A cancelled search leaves the shimmer to the search that replaced it.
                if (call.isCanceled()) {
                    return;
                }
                shimmer_service.stopShimmer();
                shimmer_service.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static, so any activity can call it. Flag 0 hides the keyboard with no extra conditions, and
     * an exception from the manager is printed and ignored.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        try {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
