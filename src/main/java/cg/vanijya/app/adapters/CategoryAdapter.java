/*
 * Shows shop service categories as icon-and-name rows and opens ServiceListActivity for the one
 * tapped. The name is shown in Hindi or English according to the locale saved in ShareUtils. The
 * adapter keeps the caller's list by reference and only appends to it, through add and addAll.
 */
package cg.vanijya.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.activities.ServiceListActivity;
import cg.vanijya.app.datamodels.response.ShopServices;
import cg.vanijya.app.utils.ShareUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    private ArrayList<ShopServices> arrayList;
    Context context;
    private ShareUtils shareUtils;

    public CategoryAdapter(Context context, ArrayList<ShopServices> results) {
        this.arrayList = results;
        this.context = context;
        shareUtils = new ShareUtils(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click listener captures this category, so it launches the right id even if the
        // holder is rebound later.
        final ShopServices category = arrayList.get(position);
        Glide.with(context).load(category.getIcon()).into(holder.image);
        // Only the exact stored value "hi" picks the Hindi name; any other value shows the English
        // name.
        if (shareUtils.getStringData("selected_locale").equals("hi")) {
            holder.name.setText(category.getHindi_name());
        } else {
            holder.name.setText(category.getEnglish_name());
        }
        holder.itemView.setOnClickListener(view -> {
            Intent i = new Intent(context, ServiceListActivity.class);
            i.putExtra("id", category.getId());
            // The title passed on is always the English name, whichever language the row shows.
            i.putExtra("title", category.getEnglish_name());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    public void add(ShopServices r) {
        arrayList.add(r);
        // Announces only the appended slot, for example index 5 after the list grows from 5 to 6
        // items.
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Adds items one by one through add, so each gets its own insert notification.
     */
    public void addAll(ArrayList<ShopServices> addAllResults) {
        Log.d("OIOIOI", "addAll: " + addAllResults);
        for (ShopServices result : addAllResults) {
            add(result);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the icon and name views looked up once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }
}
