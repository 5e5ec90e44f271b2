/*
 * Each time its view is built, it sends the news request with the saved access token. The reply
 * callback either fills the RecyclerView with a NewsAdapter or shows no_record. MainActivity
 * detaches and reattaches this fragment, so coming back to the tab builds the view and requests
 * the news again. The spinner is hidden once a reply or a failure arrives.
 */
package cg.vanijya.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.NewsAdapter;
import cg.vanijya.app.datamodels.response.NewsDataWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The news list, fetched once with the stored access token; a row opens its details.
 */
public class NewsFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout no_record;
    private ShareUtils shareUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Set before getNews, which reads the token through it.
        shareUtils = new ShareUtils(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        no_record = view.findViewById(R.id.no_record);
        // Catches only what happens while building and enqueueing the call; the callbacks run
        // later, outside this block.
        try {
            getNews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void getNews() {
        // The Authorization header is "Bearer " plus the token stored under "access_token".
        Call<NewsDataWrapper> call = RetrofitCall.getApi().getNews("Bearer " + shareUtils.getStringData("access_token"));
        call.enqueue(new Callback<NewsDataWrapper>() {
            @Override
            public void onResponse(Call<NewsDataWrapper> call, Response<NewsDataWrapper> response) {
                // A non-2xx reply skips both branches: the list stays empty and no_record stays
                // hidden.
                if (response.isSuccessful()) {
                    NewsDataWrapper newsDataWrapper = response.body();
                    // A false status, null data or an empty list all show no_record instead of the
                    // list.
                    if (newsDataWrapper.isStatus() && newsDataWrapper.getData() != null && !newsDataWrapper.getData().isEmpty()) {
                        // The layout manager and animator are set only here, once there is data to
                        // show.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new NewsAdapter(getContext(), newsDataWrapper.getData()));
                    } else {
                        no_record.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every reply, successful or not.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NewsDataWrapper> call, Throwable throwable) {
                // A failure only logs it and hides the spinner; no_record stays hidden.
                Log.d("MMMMMM", "Error  : " + throwable.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
