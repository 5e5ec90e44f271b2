/*
 * Builds the home screen from two separate fetches: a banner list that feeds an auto-scrolling
 * image slider, and a service list that fills a four-column grid. Each fetch starts its own
 * shimmer placeholder and hides it when its callback runs with the fragment attached, so one
 * section can finish before the other. The search button opens SearchActivity, animating the
 * search bar across where the platform supports scene transitions.
 */
package cg.vanijya.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.activities.SearchActivity;
import cg.vanijya.app.adapters.CategoryAdapter;
import cg.vanijya.app.adapters.SliderAdapter;
import cg.vanijya.app.datamodels.response.BannerDataWrapper;
import cg.vanijya.app.datamodels.response.ShopServices;
import cg.vanijya.app.datamodels.response.ShopServicesWrapper;
import cg.vanijya.app.datamodels.response.SliderItem;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private ShimmerFrameLayout shimmer_banner, shimmer_category;
    private SliderView imageSlider;
    private RecyclerView recyclerView;
    private ShareUtils shareUtils;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        execute();
        return view;
    }

    private void initViews(View view) {
        shareUtils = new ShareUtils(getContext());
        shimmer_banner = view.findViewById(R.id.shimmer_banner);
        imageSlider = view.findViewById(R.id.imageSlider);
        shimmer_category = view.findViewById(R.id.shimmer_category);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Used only as the shared element for the search transition.
        LinearLayout searchView = view.findViewById(R.id.searchView);

        View btnSearch = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> {
            // Scene transitions need Lollipop or later; older versions start the same activity
            // without the animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The animation pairs this view with the view whose transition name is "searchBar"
                // in the opened screen.
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), searchView, "searchBar");
                Intent in = new Intent(getContext(), SearchActivity.class);
                startActivity(in, activityOptionsCompat.toBundle());
            } else {
                Intent in = new Intent(getContext(), SearchActivity.class);
                startActivity(in);
            }
        });
    }

    private void execute() {
        // Each call only enqueues a request, so banner and grid load at the same time and fill in
        // whatever order their replies come back.
        try {
            getBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getServices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadServices(ArrayList<ShopServices> serviceCategoryDataArrayList) {
        // Four columns, so ten services lay out as rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        CategoryAdapter adapter = new CategoryAdapter(getContext(), serviceCategoryDataArrayList);
        recyclerView.setAdapter(adapter);
        // The grid does not scroll on its own; it moves with its parent's scrolling.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void prepareImageSlider(ArrayList<SliderItem> arrayList) {
        SliderAdapter sliderAdapter = new SliderAdapter(getContext(), arrayList);
        imageSlider.setSliderAdapter(sliderAdapter);
        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        imageSlider.setAutoCycleDirection(2);
        imageSlider.setIndicatorSelectedColor(Color.WHITE);
        imageSlider.setIndicatorUnselectedColor(Color.GRAY);
        // Each slide stays four seconds before the slider moves on.
        imageSlider.setScrollTimeInSec(4); //set scroll delay in seconds
        imageSlider.startAutoCycle();
    }

    public void getBanner() {
        shimmer_banner.startShimmer();
        // The banner request carries the stored access token with a "Bearer " prefix; the services
        // request below sends none.
        Call<BannerDataWrapper> call = RetrofitCall.getApi().getBanner("Bearer " + shareUtils.getStringData("access_token"));
        call.enqueue(new Callback<BannerDataWrapper>() {
            @Override
            public void onResponse(Call<BannerDataWrapper> call, Response<BannerDataWrapper> response) {
                // A reply that lands after the screen has closed has no context to use.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    BannerDataWrapper bannerWrapper = response.body();
                    if (bannerWrapper.isStatus()) {
                        // An empty banner list hides the slider. A reply with status false leaves
                        // the slider's visibility as it was.
                        if (!bannerWrapper.getData().isEmpty()) {
                            prepareImageSlider(bannerWrapper.getData());
                            imageSlider.setVisibility(View.VISIBLE);
                        } else {
                            imageSlider.setVisibility(View.GONE);
                        }
                    }
                }
                // The shimmer is stopped and hidden after any reply that reaches here, including
                // one that produced no banners.
                shimmer_banner.stopShimmer();
                shimmer_banner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BannerDataWrapper> call, Throwable t) {
                shimmer_banner.stopShimmer();
                shimmer_banner.setVisibility(View.GONE);
            }
        });
    }

    private void getServices() {
        shimmer_category.startShimmer();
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
                        // With no services the adapter is never set and the grid stays empty.
                        if (!shopServicesWrapper.getData().isEmpty()) {
                            loadServices(shopServicesWrapper.getData());
                        }
                    }
                }
                // The category shimmer ends the same way for a filled list, an empty list or a
                // status-false reply.
                shimmer_category.stopShimmer();
                shimmer_category.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ShopServicesWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
                shimmer_category.stopShimmer();
                shimmer_category.setVisibility(View.GONE);
            }
        });
    }
}
