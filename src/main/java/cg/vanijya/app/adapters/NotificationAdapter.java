/*
 * Shows each notification's title, description and date as plain text. The list is kept by
 * reference, not copied. There are no click handlers, so rows are for display only.
 */
package cg.vanijya.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.NotificationData;

import java.util.ArrayList;

/**
 * The user's notifications: title, text and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private final ArrayList<NotificationData> arrayList;

    /**
     * Changes to this list show only after the caller notifies the adapter.
     */
    public NotificationAdapter(ArrayList<NotificationData> results) {
        this.arrayList = results;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_list, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Values are set as they stand, with no formatting.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NotificationData data = arrayList.get(position);
        holder.title.setText(data.getTitle());
        holder.desc.setText(data.getDescription());
        holder.date.setText(data.getDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, desc, date;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
            date = view.findViewById(R.id.date);
        }
    }
}
