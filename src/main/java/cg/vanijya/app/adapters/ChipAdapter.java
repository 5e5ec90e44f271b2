/*
 * Reads the locale once and copies each entry's chosen name into its own list in the constructor.
 * The results list is not kept, so later changes to it or to the locale do not show until a new
 * adapter is built. Subclasses only pick the element type; binding just sets the chip's text.
 */
package cg.vanijya.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.DistrictData;
import cg.vanijya.app.utils.ShareUtils;

import java.util.ArrayList;

/**
 * A row of name chips, each item's English name, or its Hindi one under the Hindi locale.
 */
abstract class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.MyViewHolder> {
    /**
     * Same order as the results list, so position n shows the name of entry n.
     */
    private final ArrayList<String> names = new ArrayList<>();

    ChipAdapter(Context context, ArrayList<? extends DistrictData> results) {
        // As elsewhere, Hindi names only when the stored locale is exactly "hi".
        boolean hindi = new ShareUtils(context).getStringData("selected_locale").equals("hi");
        for (DistrictData data : results) {
            names.add(hindi ? data.getHindi_name() : data.getEnglish_name());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_item_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }
    }
}
