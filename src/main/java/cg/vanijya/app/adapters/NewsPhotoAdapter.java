/*
 * Fills the catalogue_list_item layout with one Glide-loaded image per URL. It hides that layout's
 * delete button, and a tap on an image opens PhotoViewActivity with its "url". The URL list is the
 * only data; CatalogueShowAdapter reuses it by filling the list after this constructor.
 */
package cg.vanijya.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.activities.PhotoViewActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A grid of photos by URL; tapping one opens it full screen in PhotoViewActivity.
 */
public class NewsPhotoAdapter extends RecyclerView.Adapter<NewsPhotoAdapter.MyViewHolder> {
    /**
     * Protected and held by reference, so a subclass can add URLs after calling super, as
     * CatalogueShowAdapter does with its catalogue images.
     */
    protected final ArrayList<String> urls;
    private final Context context;

    public NewsPhotoAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogue_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String url = urls.get(position);
        Glide.with(context).load(url).into(holder.image);
        // Hidden on every bind, since the shared layout has the button and a recycled view must
        // not show it.
        holder.btnDelete.setVisibility(View.GONE);
        // Only the image is clickable, not the whole row; NEW_TASK lets a non-Activity context
        // start the viewer.
        holder.image.setOnClickListener(view -> {
            Intent i = new Intent(context, PhotoViewActivity.class);
            i.putExtra("url", url);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView btnDelete;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
