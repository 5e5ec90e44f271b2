/*
 * Shows each link's text as given, and keeps the list by reference. A tap on a row sends an
 * ACTION_VIEW intent for that text parsed as a Uri. Android then picks the app to handle it.
 */
package cg.vanijya.app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;

import java.util.ArrayList;

/**
 * A news item's links; tapping one opens it in whatever app handles it.
 */
public class NewsLinkAdapter extends RecyclerView.Adapter<NewsLinkAdapter.MyViewHolder> {
    private final ArrayList<String> links;

    public NewsLinkAdapter(ArrayList<String> links) {
        this.links = links;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_item_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String link = links.get(position);
        holder.link.setText(link);
        // Uses the row view's own context; no context is stored in this adapter.
        holder.itemView.setOnClickListener(view -> {
            // The link is parsed as it stands, with no check of its form.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView link;

        public MyViewHolder(View view) {
            super(view);
            link = view.findViewById(R.id.link);
        }
    }
}
