/*
 * Lists requirement posts in one of two modes, fixed by isMy when the adapter is created. In the
 * owner's mode a row shows its date, an OPEN or CLOSED badge and a popup menu to delete the post
 * or switch its status. In the other mode a row shows the posting firm's name, logo and a call
 * button. Both menu actions send a Retrofit request with the stored bearer token and use the
 * caller's progress dialog, which is shown before the request and dismissed in every callback. The
 * local list changes only after the server reports success, and the row is found by indexOf, not
 * by the position it was bound at.
 */
package cg.vanijya.app.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.BaseResponse;
import cg.vanijya.app.datamodels.response.RequirementData;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequirementAdapter extends RecyclerView.Adapter<RequirementAdapter.MyViewHolder> {
    private ArrayList<RequirementData> arrayList;
    /**
     * Chosen once in the constructor, so every row uses the same mode.
     */
    private boolean isMy;
    private Context context;
    /**
     * Owned by the caller and shared by both requests. It is shown when a request starts and
     * dismissed on success, on a non-2xx response and on failure.
     */
    private ProgressDialog progressDialog;
    private ShareUtils shareUtils;

    public RequirementAdapter(Context context, ArrayList<RequirementData> results, boolean isMy, ProgressDialog progressDialog) {
        this.arrayList = results;
        this.isMy = isMy;
        this.context = context;
        this.progressDialog = progressDialog;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_item_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final RequirementData requirement = arrayList.get(position);
        holder.title.setText(requirement.getTitle());
        // Each branch sets the visibility of both layouts and of btnAction on every bind, so a
        // recycled row never keeps the other mode's views.
        if (isMy) {
            holder.firmLayout.setVisibility(View.GONE);
            holder.myLayout.setVisibility(View.VISIBLE);
            holder.date.setText(requirement.getDate());
            holder.btnAction.setVisibility(View.VISIBLE);
            // Only an exact "Active" counts as open; any other status, such as "Inactive", shows
            // CLOSED on red.
            if (requirement.getStatus().equals("Active")) {
                holder.status.setText("OPEN");
                holder.status.setBackgroundResource(R.drawable.yellow_rect);
            } else {
                holder.status.setText("CLOSED");
                holder.status.setBackgroundResource(R.drawable.red_rect);
            }
            holder.btnAction.setOnClickListener(view -> {
                PopupMenu popup = new PopupMenu(context, holder.btnAction);
                popup.inflate(R.menu.action_menu);
                // The first menu item is retitled to match the current status: an "Active" post
                // offers close, any other post offers re-open.
                MenuItem menuItem = popup.getMenu().getItem(0);
                if (requirement.getStatus().equals("Active")) {
                    menuItem.setTitle(context.getResources().getString(R.string.close));
                } else {
                    menuItem.setTitle(context.getResources().getString(R.string.re_open));
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuDelete:
                                // An exception thrown while starting the request is printed and
                                // goes no further. The popup still closes.
                                try {
                                    postDelete(requirement, position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.menuStatus:
                                try {
                                    postAction(requirement, position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            });
        } else {
            holder.btnAction.setVisibility(View.GONE);
            holder.firmLayout.setVisibility(View.VISIBLE);
            holder.myLayout.setVisibility(View.GONE);
            holder.createdate.setText(requirement.getDate());
            holder.firmName.setText(requirement.getFirm_name());
            // The company drawable is shown while the logo loads and also if loading fails.
            Glide.with(context).load(requirement.getProfile_pic()).placeholder(R.drawable.company).error(R.drawable.company).into(holder.logo);
            holder.btnCall.setOnClickListener(view -> {
                // Only null is checked. ACTION_DIAL opens the dialer with the number filled in and
                // does not place the call itself.
                if (requirement.getMobileno() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + requirement.getMobileno()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Unable to make call", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    final void postDelete(RequirementData requirement, final int pos) {
        progressDialog.show();
        // The post is identified by its id. The position argument is not used to find the row.
        Call<BaseResponse> call = RetrofitCall.getApi().postDelete("Bearer " + shareUtils.getStringData("access_token"), requirement.getId());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A non-2xx response shows no toast and changes nothing; the dialog is still
                // dismissed.
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse.isStatus()) {
                        // the bound position may be stale after earlier removals
                        int current = arrayList.indexOf(requirement);
                        if (current > -1) {
                            arrayList.remove(current);
                            notifyItemRemoved(current);
                        }
                    }
                    // The server's message is shown whether its status flag is true or false.
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failure is only logged. The user sees the dialog close and no message.
                progressDialog.dismiss();
                Log.d("MMMMMM", "Error  : " + t.toString());

            }
        });
    }

    /**
     * Sends the opposite status. For example, "Active" sends "Inactive", and any other value,
     * "Inactive" included, sends "Active".
     */
    final void postAction(RequirementData requirement, final int pos) {
        progressDialog.show();
        String status;
        if (requirement.getStatus().equals("Active")) {
            status = "Inactive";
        } else {
            status = "Active";
        }
        Call<BaseResponse> call = RetrofitCall.getApi().postAction("Bearer " + shareUtils.getStringData("access_token"), requirement.getId(), status);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse.isStatus()) {
                        // The local item's status changes only after the server confirms. This
                        // keeps the badge and the menu title in line with the server.
                        requirement.setStatus(status);
                        // The item is found by identity in the current list. Rebinding that row
                        // redraws the badge colour, text and menu title from the new status.
                        int current = arrayList.indexOf(requirement);
                        if (current > -1) {
                            notifyItemChanged(current);
                        }
                    }
                    Toast.makeText(context, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progressDialog.dismiss();
                // As with delete, a failure only logs and leaves the status as it was.
                Log.d("MMMMMM", "Error  : " + t.toString());

            }
        });
    }


    /**
     * Holds the views for both modes; each bind shows one group and hides the other.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private LinearLayout firmLayout;
        private ImageView logo;
        private TextView firmName;
        private TextView createdate;
        private TextView btnCall;
        private LinearLayout myLayout;
        private TextView status;
        private TextView date;
        private ImageView btnAction;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            firmLayout = view.findViewById(R.id.firmLayout);
            logo = view.findViewById(R.id.logo);
            firmName = view.findViewById(R.id.firmName);
            createdate = view.findViewById(R.id.createdate);
            btnCall = view.findViewById(R.id.btnCall);
            myLayout = view.findViewById(R.id.myLayout);
            status = view.findViewById(R.id.status);
            date = view.findViewById(R.id.date);
            btnAction = view.findViewById(R.id.btnAction);
        }
    }
}
