/*
 * Reads a mobile number, checks its length locally and asks the server to send an OTP, opening
 * OtpActivity with the number when the server reports success. initialize must run before execute,
 * because the click listener uses the views and the progress dialog that initialize sets. The
 * dialog is shown before the request and dismissed in both callbacks.
 */
package cg.vanijya.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.OtpWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterMobileActivity extends AppCompatActivity {

	private Button btnLogin;
	private EditText mobile;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_mobile);
		initialize();
		execute();
	}

	private void initialize() {
		progressDialog = new GlobalMethods().progressDialog(this);
		mobile = findViewById(R.id.mobile);
		btnLogin = findViewById(R.id.btnLogin);
	}

	private void execute() {
		btnLogin.setOnClickListener(view -> {
			if (TextUtils.isEmpty(mobile.getText().toString())) {
				mobile.requestFocus();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_mobile_number), Toast.LENGTH_SHORT).show();
			} else if (mobile.getText().toString().length() != 10) {
				mobile.requestFocus();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_mobile_valid_number), Toast.LENGTH_SHORT).show();
			} else {
				try {
					sendOTP(mobile.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void sendOTP(String mobileno) {
		// Shown before enqueue so the user sees the request in progress; both callbacks dismiss
		// it.
		progressDialog.show();
		Call<OtpWrapper> call = RetrofitCall.getApi().sendOTP(mobileno);
		call.enqueue(new Callback<OtpWrapper>() {
			@Override
			public void onResponse(Call<OtpWrapper> call, Response<OtpWrapper> response) {
				if (response.isSuccessful()) {
					OtpWrapper otpWrapper = response.body();
					// The server's message is toasted whether status is true or false, so a
					// refusal is shown in the server's own words.
					if (otpWrapper.isStatus()) {
						Intent intent = new Intent(EnterMobileActivity.this, OtpActivity.class);
						// The number travels under the key "mobile"; no flags are set, so Back
						// from OtpActivity returns to this screen.
						intent.putExtra("mobile", mobileno);
						startActivity(intent);
					}
					Toast.makeText(EnterMobileActivity.this, otpWrapper.getMessage(), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Call<OtpWrapper> call, Throwable t) {
				GlobalMethods.fetchErrorMessage(t, getApplicationContext());
				progressDialog.dismiss();
			}
		});

	}

}
