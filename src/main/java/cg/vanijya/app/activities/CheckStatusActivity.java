/*
 * Asks the server whether the stored user has been approved, then either moves on to the main
 * screen or shows a pending or rejected panel. onCreate binds the views, starts checkStatus and
 * wires logout, which clears the stored preferences and restarts at mobile entry in a fresh task.
 * The request is asynchronous, so the progress bar shown in checkStatus stays up until onResponse
 * or onFailure hides it.
 */
package cg.vanijya.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.CheckStatusWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckStatusActivity extends AppCompatActivity {

	private ShareUtils shareUtils;
	private ProgressBar progressBar;
	private LinearLayout pendingLayout;
	private TextView title, message;
	private Button btnLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_status);
		shareUtils = new ShareUtils(getApplicationContext());

		progressBar = findViewById(R.id.progressBar);
		pendingLayout = findViewById(R.id.pendingLayout);
		title = findViewById(R.id.title);
		message = findViewById(R.id.message);
		btnLogout = findViewById(R.id.btnLogout);

		try {
			checkStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnLogout.setOnClickListener(view -> {
			shareUtils.clear();
			Intent intent = new Intent(CheckStatusActivity.this, EnterMobileActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		});
	}

	public void checkStatus() {
		progressBar.setVisibility(View.VISIBLE);
		// The id is the one saved earlier in preferences under "user_id"; enqueue returns at once
		// and the result arrives in the callback below.
		Call<CheckStatusWrapper> call = RetrofitCall.getApi().checkStatus(shareUtils.getStringData("user_id"));
		call.enqueue(new Callback<CheckStatusWrapper>() {
			@Override
			public void onResponse(Call<CheckStatusWrapper> call, Response<CheckStatusWrapper> response) {
				if (response.isSuccessful()) {
					CheckStatusWrapper checkStatusWrapper = response.body();
					if (checkStatusWrapper.getData() != null) {
						// Only the exact strings "Unapproved" and "Approved" are handled apart;
						// any other value, for example "Pending", shows pendingLayout with the
						// layout's own title and message.
						switch (checkStatusWrapper.getData()) {
							case "Unapproved":
								pendingLayout.setVisibility(View.VISIBLE);
								title.setText(getResources().getString(R.string.your_profile_rejected));
								title.setTextColor(getResources().getColor(R.color.light_red));
								message.setText(getResources().getString(R.string.rejected_message));
								break;
							case "Approved":
								// Storing "approve" is what LanguageActivity checks to send this
								// user straight to MainActivity on later visits.
								shareUtils.saveString("user_status", "approve");
								Intent intent = new Intent(CheckStatusActivity.this, MainActivity.class);
								// NEW_TASK with CLEAR_TASK drops this screen from the back stack,
								// so Back from MainActivity cannot return here.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								break;
							default:
								pendingLayout.setVisibility(View.VISIBLE);
								break;
						}
					}
				}
				// Runs for every response, successful or not, so the spinner is always hidden once
				// any reply arrives.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<CheckStatusWrapper> call, Throwable t) {
				GlobalMethods.fetchErrorMessage(t, getApplicationContext());
				progressBar.setVisibility(View.GONE);
			}
		});


	}


}
