/*
 * Lists the requirements the server returns for the stored access token. It shows a shimmer
 * placeholder until the reply or failure arrives, then fills a vertical list through
 * RequirementAdapter. The progress dialog is created here only to be handed to that adapter.
 */
package cg.vanijya.app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.RequirementAdapter;
import cg.vanijya.app.datamodels.response.RequirementData;
import cg.vanijya.app.datamodels.response.RequirementDataWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRequirementFragment extends Fragment {
    private ProgressDialog progressDialog;
    private ShareUtils shareUtils;
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmer_requirement;

    public MyRequirementFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_question, container, false);
        // initViews finds the shimmer and the list before execute starts the request that uses
        // them.
        initViews(view);
        execute();
        return view;
    }

    private void initViews(View view) {
        progressDialog = new GlobalMethods().progressDialog(getContext());
        shareUtils = new ShareUtils(getContext());
        shimmer_requirement = view.findViewById(R.id.shimmer_requirement);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void execute() {
        try {
            getMyRequirements();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMyRequirements() {
        shimmer_requirement.startShimmer();
        // The token read from ShareUtils is sent with a "Bearer " prefix.
        Call<RequirementDataWrapper> call = RetrofitCall.getApi().getMyRequirements("Bearer " + shareUtils.getStringData("access_token"));
        call.enqueue(new Callback<RequirementDataWrapper>() {
            @Override
            public void onResponse(Call<RequirementDataWrapper> call, Response<RequirementDataWrapper> response) {
                // A reply that lands after the screen has closed has no context to use.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    RequirementDataWrapper requirementDataWrapper = response.body();
                    if (requirementDataWrapper.isStatus()) {
                        // An empty list or a status-false reply leaves the adapter unset, so the
                        // list shows nothing once the shimmer is hidden.
                        if (!requirementDataWrapper.getData().isEmpty()) {
                            loadData(requirementDataWrapper.getData());
                        }
                    }
                }
                shimmer_requirement.stopShimmer();
                shimmer_requirement.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RequirementDataWrapper> call, Throwable throwable) {
                Log.d("MMMMMM", "Error  : " + throwable.toString());
                shimmer_requirement.stopShimmer();
                shimmer_requirement.setVisibility(View.GONE);
            }
        });
    }

    private void loadData(ArrayList<RequirementData> requirementDataArrayList) {
        // The adapter receives the true flag and the progress dialog built in initViews; the list
        // is a plain vertical one with default item animations.
        RequirementAdapter requirementAdapter = new RequirementAdapter(getContext(), requirementDataArrayList, true, progressDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(requirementAdapter);
    }

}
