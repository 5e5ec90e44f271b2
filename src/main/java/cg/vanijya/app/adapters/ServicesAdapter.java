package cg.vanijya.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.activities.ServiceDetailsActivity;
import cg.vanijya.app.datamodels.response.ServiceList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Lists service providers and supports search. Rows are bound from mFilteredList, while arrayList
 * is the unfiltered source used by the filter.
 */
public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.MyViewHolder> implements Filterable {
    private ArrayList<ServiceList> arrayList;
    Context context;
    private ArrayList<ServiceList> mFilteredList;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Names, firm names and addresses are lowercased before matching, and so is the
                // query, so "Ram" finds "Ram Traders".
                String charString = constraint.toString().toLowerCase();
                // This runs on a worker thread, so it leaves mFilteredList alone: the rows shown
                // change only in publishResults, on the main thread, with the adapter notified.
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // An empty query makes mFilteredList the same object as arrayList again.
                    filterResults.values = arrayList;
                } else {
                    ArrayList<ServiceList> filteredList = new ArrayList<>();
                    for (ServiceList serviceList : arrayList) {
                        if (serviceList.getName().toLowerCase().contains(charString) ||
                                serviceList.getFirm_name().toLowerCase().contains(charString) ||
                                serviceList.getOffice_address().toLowerCase().contains(charString)) {
                            filteredList.add(serviceList);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The matching set can differ arbitrarily from the previous one, so the whole list
                // is refreshed rather than single rows.
                mFilteredList = (ArrayList<ServiceList>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public ServicesAdapter(Context context, ArrayList<ServiceList> results) {
        this.arrayList = results;
        this.context = context;
        mFilteredList = results;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_item_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ServiceList serviceList = mFilteredList.get(position);
        Glide.with(context).load(serviceList.getProfile_pic()).into(holder.image);
        holder.name.setText(serviceList.getFirm_name());
        holder.address.setText(serviceList.getOffice_address());
        holder.ownerName.setText(serviceList.getName());
        // A new district adapter and horizontal layout manager are built on every bind, so a
        // recycled row never keeps another firm's districts.
        BusinessDistrictAdapter businessDistrictAdapter = new BusinessDistrictAdapter(context, serviceList.getDistricts());
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.recyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.recyclerView.setAdapter(businessDistrictAdapter);

        holder.itemView.setOnClickListener(view -> {
            Intent i = new Intent(context, ServiceDetailsActivity.class);
            i.putExtra("id", serviceList.getId());
            i.putExtra("title", serviceList.getFirm_name());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    /**
     * Appends to the displayed list. While a filter is active, arrayList receives the item too, so
     * the next filter run keeps it.
     */
    public void add(ServiceList r) {
        if (mFilteredList != arrayList) {
            arrayList.add(r);
        }
        mFilteredList.add(r);
        notifyItemInserted(mFilteredList.size() - 1);
    }

    /**
     * Refreshes nothing when the list is already empty, which avoids a needless full refresh. This
     * also empties the caller's list, the source of the filter, while a filter is active too.
     */
    public void clearAll() {
        if (!mFilteredList.isEmpty()) {
            mFilteredList.clear();
            notifyDataSetChanged();
        }
        arrayList.clear();
    }

    /**
     * Appends each item in order, notifying one insert per item.
     */
    public void addAll(ArrayList<ServiceList> addAllResults) {
        Log.d("OIOIOI", "addAll: " + addAllResults);
        for (ServiceList result : addAllResults) {
            add(result);
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView ownerName;
        private TextView address;
        private RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            ownerName = view.findViewById(R.id.ownerName);
            address = view.findViewById(R.id.address);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }
}
