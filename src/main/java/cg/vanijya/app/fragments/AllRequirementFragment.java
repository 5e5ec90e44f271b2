/*
 * Shows a list of requirements fetched from the server, with an animated placeholder while it
 * waits. onCreateView inflates the layout, initViews looks up the views and helpers, and then
 * execute starts getRequirements. That method enqueues an authorised call whose callback hands a
 * non-empty list to loadData. The placeholder is stopped and hidden when a reply arrives, whether
 * the call succeeds, fails or returns nothing.
 */
package cg.vanijya.app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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

public class AllRequirementFragment extends Fragment {
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmer_requirement;
    private ShareUtils shareUtils;
    /**
     * Created once in initViews and handed to every RequirementAdapter this fragment builds.
     */
    private ProgressDialog progressDialog;
    @Nullable
    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_question, container, false);
        // Must run before execute, because getRequirements uses shimmer_requirement and
        // shareUtils, which are null until initViews sets them.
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
        // Only catches exceptions raised while building or enqueuing the call; a failed network
        // request arrives in onFailure instead.
        try {
            getRequirements();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRequirements() {

        shimmer_requirement.startShimmer();

        // The token stored under access_token is sent with a Bearer prefix each time the list
        // loads.
        Call<RequirementDataWrapper> call = RetrofitCall.getApi().getRequirements("Bearer " + shareUtils.getStringData("access_token"));
        call.enqueue(new Callback<RequirementDataWrapper>() {
            @Override
            public void onResponse(Call<RequirementDataWrapper> call, Response<RequirementDataWrapper> response) {
                // A reply that lands after the screen has closed has no context to use.
                if (!isAdded()) {
                    return;
                }
                // Only a successful response whose status flag is true and whose list is non-empty
                // reaches loadData. Otherwise the recycler keeps whatever adapter it had, which is
                // none on the first load.
                if (response.isSuccessful()) {
                    RequirementDataWrapper requirementDataWrapper = response.body();
                    if (requirementDataWrapper.isStatus()) {
                        if (!requirementDataWrapper.getData().isEmpty()) {
                            loadData(requirementDataWrapper.getData());
                        }
                    }
                }

                // Runs for every response that passes the isAdded check, so a reply of any kind
                // ends the placeholder.
                shimmer_requirement.stopShimmer();
                shimmer_requirement.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<RequirementDataWrapper> call, Throwable t)
            {
                Log.d("MMMMMM", "Error " + " : " + t.toString());
                shimmer_requirement.stopShimmer();
                shimmer_requirement.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Builds a fresh adapter and layout manager on each call and replaces any previous adapter.
     */
    private void loadData(ArrayList<RequirementData> data) {
        RequirementAdapter requirementAdapter = new RequirementAdapter(getContext(), data, false, progressDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(requirementAdapter);
    }

}
