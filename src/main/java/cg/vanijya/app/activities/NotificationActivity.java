/*
 * Fetches the user's notifications with the stored bearer token and lists them, or shows the
 * no_record panel when there are none. initialize binds the views, sets the toolbar title and
 * wires the back arrow. execute then starts getData, whose callback chooses between the list and
 * no_record and calls loadData to attach the adapter. The progress bar is hidden on every outcome.
 */
package cg.vanijya.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.R;
import cg.vanijya.app.adapters.NotificationAdapter;
import cg.vanijya.app.datamodels.response.NotificationData;
import cg.vanijya.app.datamodels.response.NotificationDataWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

	private ShareUtils 			shareUtils;
    private ProgressBar 		progressBar;
    private RecyclerView 		recyclerView;
    /**
     * Panel shown instead of the list when there is nothing to display.
     */
    private LinearLayout 		no_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		initialize();
        execute();
	}

	private void initialize(){
		shareUtils 		= new ShareUtils(getApplicationContext());
        progressBar 	= findViewById(R.id.progressBar);
        no_record 		= findViewById(R.id.no_record);
        recyclerView 	= findViewById(R.id.recyclerView);

        // The back arrow calls super.onBackPressed, so it acts like the system Back key.
        findViewById(R.id.img_back).setOnClickListener(view -> super.onBackPressed());

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.notifications));
    }

    private void execute(){
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(){
		// The access token saved in preferences is sent with the prefix "Bearer ".
		Call<NotificationDataWrapper> call = RetrofitCall.getApi().getNotifications("Bearer " + shareUtils.getStringData("access_token"));
		call.enqueue(new Callback<NotificationDataWrapper>() {
			@Override
			public void onResponse(Call<NotificationDataWrapper> call, Response<NotificationDataWrapper> response) {
				// For an unsuccessful HTTP response, neither the list nor no_record is made
				// visible; only the spinner is hidden.
				if (response.isSuccessful()) {
					NotificationDataWrapper notificationDataWrapper = response.body();
					if (notificationDataWrapper.isStatus()) {
						// The list shows when there are notifications; an empty list, like a false
						// status, shows no_record.
						if (!notificationDataWrapper.getData().isEmpty()) {
							// The adapter is attached before the list is made visible, so the list
							// appears already filled.
							loadData(notificationDataWrapper.getData());
							no_record.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						} else {
							no_record.setVisibility(View.VISIBLE);
						}
					} else {
						no_record.setVisibility(View.VISIBLE);
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<NotificationDataWrapper> call, Throwable throwable) {
				// A failure is only logged; no_record is not shown, so the screen stays blank
				// apart from the toolbar.
				Log.d("MMMMMM", "Error  : " + throwable.toString());
				progressBar.setVisibility(View.GONE);
			}
		});
    }

    /**
     * Each call builds a new adapter and layout manager, replacing any that were set before; the
     * list is passed to the adapter as received.
     */
    private void loadData(ArrayList<NotificationData> data){
        NotificationAdapter notificationAdapter = new NotificationAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notificationAdapter);
    }

}
