/*
 * Keeps the caller's list as given and binds each row from it. Glide loads the thumbnail URL;
 * title and date are plain text. A tap starts NewsDetailsActivity with that item's id.
 */
package cg.vanijya.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.activities.NewsDetailsActivity;
import cg.vanijya.app.datamodels.response.NewsList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The news list: thumbnail, title and date; a row opens NewsDetailsActivity with its "id".
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
    private final ArrayList<NewsList> arrayList;
    private final Context context;

    /**
     * The list is held by reference, not copied; changes the caller makes show only after a notify
     * call on this adapter.
     */
    public NewsAdapter(Context context, ArrayList<NewsList> results) {
        this.context = context;
        this.arrayList = results;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NewsList news = arrayList.get(position);
        // Glide loads the image in the background and replaces any earlier load into the same
        // recycled ImageView.
        Glide.with(context).load(news.getThumbnail()).into(holder.image);
        holder.title.setText(news.getTitle());
        holder.date.setText(news.getDate());
        // The listener is set again on every bind, so a recycled row always opens the news item it
        // now shows.
        holder.itemView.setOnClickListener(view -> {
            Intent i = new Intent(context, NewsDetailsActivity.class);
            i.putExtra("id", news.getId());
            // NEW_TASK lets startActivity work even when context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title, date;

        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
        }
    }
}
