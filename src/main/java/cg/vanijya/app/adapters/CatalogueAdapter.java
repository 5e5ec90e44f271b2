/*
 * Shows catalogue images in a RecyclerView, each loaded with Glide, and lets the user open one
 * full screen or delete it. A tap on the image starts PhotoViewActivity with the image URL. A tap
 * on the delete button asks for confirmation, then sends a delete request with the stored bearer
 * token. The caller's list and progress dialog are shared with the adapter: add, addAll and a
 * successful delete all change that same list. The dialog is shown when a request starts and
 * dismissed in every callback.
 */
package cg.vanijya.app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.activities.PhotoViewActivity;
import cg.vanijya.app.datamodels.response.BaseResponse;
import cg.vanijya.app.datamodels.response.CatalogueData;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatalogueAdapter extends RecyclerView.Adapter<CatalogueAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so changes made here are also seen by the
     * caller.
     */
    private ArrayList<CatalogueData> arrayList;
    Activity context;
    /**
     * Owned by the caller. It is shown before each delete request and dismissed in both Retrofit
     * callbacks, including after a non-2xx response.
     */
    private ProgressDialog progressDialog;
    private ShareUtils shareUtils;

    public CatalogueAdapter(Activity context, ArrayList<CatalogueData> results, ProgressDialog progressDialog) {
        this.arrayList = results;
        this.context = context;
        this.progressDialog = progressDialog;
        // Reads the stored access token that goes into the Authorization header of delete
        // requests.
        shareUtils = new ShareUtils(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.catalogue_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The listeners capture this item rather than the position, so a later delete still finds
        // the right row after other rows have moved.
        final CatalogueData catalogueData = arrayList.get(position);
        Glide.with(context).load(catalogueData.getImage()).into(holder.image);
        holder.image.setOnClickListener(view -> {
            Intent i = new Intent(context, PhotoViewActivity.class);
            // The full-screen viewer gets the image location under the key "url".
            i.putExtra("url", catalogueData.getImage());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });

        // The delete button is made visible on every bind, so every recycled row shows it.
        holder.btnDelete.setVisibility(View.VISIBLE);
        holder.btnDelete.setOnClickListener(view -> {
            // Only the positive button deletes anything; Cancel, Back or a tap outside just close
            // the dialog.
            new AlertDialog.Builder(context).setTitle("Remove Image")
                    .setMessage("Are you sure you want to remove this image?")
                    .setCancelable(true)
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Remove", (dialog, which) -> removeImage(catalogueData))
                    .show();
        });
    }

    private void removeImage(final CatalogueData catalogueData) {
        progressDialog.show();
        // The header value is "Bearer " followed by the saved token, and the item is identified by
        // its id.
        Call<BaseResponse> call = RetrofitCall.getApi().deleteCatalogueImages("Bearer " + shareUtils.getStringData("access_token"), catalogueData.getId());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A non-2xx response shows no toast and leaves the list unchanged; only the dialog
                // is dismissed.
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse.isStatus()) {
                        // The row is found again with indexOf, because earlier deletes may have
                        // shifted it. A result of -1 means the item is already gone, and nothing
                        // is removed.
                        int pos = arrayList.indexOf(catalogueData);
                        if (pos > -1) {
                            arrayList.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    }
                    // The server's message is shown whether its status flag is true or false.
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On a network or parse failure, GlobalMethods.fetchErrorMessage reports the
                // error; the list is left unchanged.
                GlobalMethods.fetchErrorMessage(t, context);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void add(CatalogueData r) {
        arrayList.add(r);
        // The new item goes at the end, for example index 3 in a list of 3, so only that slot is
        // announced.
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Each item goes through add, so n items produce n separate insert notifications.
     */
    public void addAll(ArrayList<CatalogueData> addAllResults) {
        Log.d("OIOIOI", "addAll: " + addAllResults);
        for (CatalogueData result : addAllResults) {
            add(result);
        }
    }

    /**
     * Looks up the image and delete views once per inflated row so that binds can reuse them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView btnDelete;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
