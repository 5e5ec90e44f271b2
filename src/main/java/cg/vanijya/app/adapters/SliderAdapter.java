/*
 * Feeds the auto image slider, whose adapter counts items with getCount rather than getItemCount.
 * Each slide loads its SliderItem image URL with Glide.
 */
package cg.vanijya.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.SliderItem;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * The home banner's slides, one image each.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private final Context context;
    private final ArrayList<SliderItem> arrayList;

    public SliderAdapter(Context context, ArrayList<SliderItem> results) {
        this.context = context;
        this.arrayList = results;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false);
        return new SliderAdapterVH(v);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // Glide loads the image in the background into the slide's ImageView.
        Glide.with(context).load(arrayList.get(position).getImage()).into(viewHolder.image);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        private final ImageView image;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
