/*
 * Fetches one news item by the "id" intent extra and fills a scrollable detail view whose layout
 * depends on the item's type. initialize binds the views, then execute starts getNewsDetails,
 * which keeps the Call in a field so onDestroy can cancel it. On success, setupData fills the
 * thumbnail, title, description and date. It adds a play button for "Video", a three-column photo
 * grid for "Article" or a link list for "Link", and only then reveals dataLayout. The progress bar
 * is hidden on any reply or failure.
 */
package cg.vanijya.app.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.NewsLinkAdapter;
import cg.vanijya.app.adapters.NewsPhotoAdapter;
import cg.vanijya.app.datamodels.response.NewsDetailWrapper;
import cg.vanijya.app.datamodels.response.NewsList;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailsActivity extends AppCompatActivity {

	private NestedScrollView dataLayout;
	private ShareUtils shareUtils;
	private ImageView image, playBtn;
	private TextView title, desc, date;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	/**
	 * Held as a field so that onDestroy can reach the request started in getNewsDetails.
	 */
	private Call<NewsDetailWrapper> call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		initialize();
		execute();
	}

	@Override
	protected void onDestroy() {
		// A reply that lands after the screen has closed is not shown.
		call.cancel();
		super.onDestroy();
	}

	private void initialize() {
		shareUtils = new ShareUtils(getApplicationContext());
		// The back arrow calls super.onBackPressed, so it behaves like the system Back key.
		findViewById(R.id.img_back).setOnClickListener(view -> super.onBackPressed());
		progressBar 		= findViewById(R.id.progressBar);
		dataLayout   		= findViewById(R.id.dataLayout);
		image         		= findViewById(R.id.image);
		playBtn         		= findViewById(R.id.playBtn);
		title        		= findViewById(R.id.title);
		date        		= findViewById(R.id.date);
		desc       			= findViewById(R.id.desc);
		recyclerView        = findViewById(R.id.recyclerView);
	}

	private void execute() {
		try {
			getNewsDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getNewsDetails() {
		// The stored access token is sent with the prefix "Bearer "; the item id is whatever the
		// caller put in the "id" extra.
		call = RetrofitCall.getApi().getNewsDetails("Bearer " + shareUtils.getStringData("access_token"), getIntent().getStringExtra("id"));
		call.enqueue(new Callback<NewsDetailWrapper>() {
			@Override
			public void onResponse(Call<NewsDetailWrapper> call, Response<NewsDetailWrapper> response) {
				if (response.isSuccessful()) {
					NewsDetailWrapper newsDetailWrapper = response.body();
					// If status is false or data is null, dataLayout stays hidden and the user
					// sees only the spinner disappear.
					if (newsDetailWrapper.isStatus()) {
						if (newsDetailWrapper.getData() != null) {
							setupData(newsDetailWrapper.getData());
						}
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<NewsDetailWrapper> call, Throwable throwable) {
				// A failure is only logged under the tag "MMMMMM"; the screen shows nothing more
				// than the hidden spinner.
				Log.d("MMMMMM", "Error  : " + throwable.toString());
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void setupData(NewsList data) {
		if (data.getThumbnail() != null) {
			// Glide loads the image asynchronously into the view; without a thumbnail the image
			// view is removed from the layout instead.
			Glide.with(this).load(data.getThumbnail()).into(image);
		} else {
			image.setVisibility(View.GONE);
		}

		// Type checks are exact and case-sensitive, so "video" gets no play button.
		if (data.getType() != null && data.getType().equals("Video")) {
			playBtn.setVisibility(View.VISIBLE);
			// The listener captures data, so the video link is checked when the button is tapped
			// rather than when it is set up.
			playBtn.setOnClickListener(view -> {
				if (data.getVideo_link() != null) {
					// ACTION_VIEW on the link lets the system choose which installed app opens it.
					// If none can, a toast says so.
					Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getVideo_link()));
					try {
						startActivity(appIntent);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), "Unable to video", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Unable to video", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			playBtn.setVisibility(View.GONE);
		}
		title.setText(data.getTitle());
		desc.setText(data.getDescription());
		date.setText(data.getDate());

		// Only "Article" and "Link" fill the recycler view; "Video" and other types leave it
		// empty.
		if (data.getType() != null && data.getType().equals("Article")) {
			if (data.getPhotos() != null) {
				NewsPhotoAdapter newsPhotoAdapter = new NewsPhotoAdapter(getApplicationContext(), data.getPhotos());
				// Three columns per row; for example, seven photos lay out as rows of 3, 3 and 1.
				recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setAdapter(newsPhotoAdapter);
				// Turning off nested scrolling lets the list scroll as part of the surrounding
				// NestedScrollView instead of on its own.
				recyclerView.setNestedScrollingEnabled(false);
			}
		} else if (data.getType() != null && data.getType().equals("Link")) {
			if (data.getLinks() != null) {
				NewsLinkAdapter newsLinkAdapter = new NewsLinkAdapter(data.getLinks());
				recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setAdapter(newsLinkAdapter);
				recyclerView.setNestedScrollingEnabled(false);
			}
		}

		// Revealed last, so the detail view appears only after the fields above have been set.
		dataLayout.setVisibility(View.VISIBLE);
	}
}
