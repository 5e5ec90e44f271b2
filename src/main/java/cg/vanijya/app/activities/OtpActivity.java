/*
 * Verifies a one-time code for the mobile number passed in the launching intent, then routes the
 * user by the server's answer. onCreate runs initialize to bind views, then execute shows the
 * number, starts a 30-second timer that hides the resend link, and attaches the entry and button
 * handlers. Both code completion and the verify button lead to verifyOTP, which fetches the push
 * token before sending number, code and token. Its callback stores the returned profile through
 * ShareUtils and opens the main, status or registration screen. Resend calls sendOTP, which
 * restarts the timer on success.
 */
package cg.vanijya.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.datamodels.response.OtpWrapper;
import cg.vanijya.app.datamodels.response.RegistrationWrapper;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {

    private OtpTextView otp_view;
    private Button btnVerify;
    private TextView btnResend,countDown;
    /**
     * One dialog is shared by verify and resend; each request shows it first and every callback
     * branch dismisses it, so overlapping requests share a single spinner.
     */
    private ProgressDialog progressDialog;
    private ShareUtils shareUtils;
    /**
     * The text of this view, set from the "mobile" extra, is the number sent by both verify and
     * resend.
     */
    private TextView mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // Order matters: execute reads every field that initialize assigns, so swapping the calls
        // would hit null views.
        initialize();
        execute();
    }

    private void initialize() {
        shareUtils = new ShareUtils(getApplicationContext());
        progressDialog = new GlobalMethods().progressDialog(this);
        // The lambda calls the superclass back handling directly, bypassing any onBackPressed
        // override in this activity.
        findViewById(R.id.img_back).setOnClickListener(view -> super.onBackPressed());

        mobile = findViewById(R.id.mobile);
        otp_view = findViewById(R.id.otp_view);
        btnVerify = findViewById(R.id.btnVerify);
        btnResend = findViewById(R.id.btnResend);
        countDown = findViewById(R.id.countDown);

    }

    private void execute() {
        mobile.setText(getIntent().getStringExtra("mobile"));
        // The timer starts before any handler is attached, so the resend link is hidden from the
        // first frame.
        startCountDown();

        otp_view.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {}

            @Override
            public void onOTPComplete(String s) {
                try {
                    verifyOTP(mobile.getText().toString(), s);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OtpActivity.this.getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnVerify.setOnClickListener(view -> {
            // Checks run in order: empty gets its own message, then anything but exactly four
            // characters is refused, e.g. "123" shows the 4-digit message and sends nothing.
            if (otp_view.getOTP().isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please enter OTP", Toast.LENGTH_SHORT).show();
            } else if(otp_view.getOTP().length() != 4){
                Toast.makeText(getApplicationContext(), "OTP must be 4 digit", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    verifyOTP(mobile.getText().toString(), otp_view.getOTP());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // No timer check is needed here because the link is only visible after the countdown
        // finishes.
        btnResend.setOnClickListener(view -> {
            try {
                sendOTP(mobile.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCountDown() {
        btnResend.setVisibility(View.GONE);
        countDown.setVisibility(View.VISIBLE);
        // Thirty seconds total with a tick each second; every call creates and starts a new timer.
        new CountDownTimer(30*1000,1000) {

            @Override
            public void onTick(long l) {
                // Integer division truncates, e.g. 29,600 ms remaining shows "29 Sec".
                countDown.setText(l/1000+" Sec");
            }

            @Override
            public void onFinish() {
                countDown.setVisibility(View.GONE);
                // Only at the end of the countdown does the resend link return, limiting resends
                // to once per 30 seconds.
                btnResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    public void verifyOTP(String mobile, String otp){
        progressDialog.show();

        // Inside this callback `mobile` is the String parameter, which shadows the TextView field
        // of the same name.
        Callback<RegistrationWrapper> callback = new Callback<RegistrationWrapper>() {
            @Override
            public void onResponse(Call<RegistrationWrapper> call, Response<RegistrationWrapper> response) {

                // A non-2xx response skips all handling and only dismisses the dialog below, so
                // the user sees no message.
                if(response.isSuccessful()){
                    RegistrationWrapper registrationWrapper = response.body();

                    if(registrationWrapper.isStatus()){
                        // The first data entry's url value picks one of three routes: "go_to_home"
                        // logs in as approved, the pending or unapproved values log in as pending,
                        // and anything else, including null, goes to registration.
                        if (registrationWrapper.getData().get(0).getUrl() != null && registrationWrapper.getData().get(0).getUrl().equals("go_to_home")){
                            shareUtils.saveString("is_login","TRUE");
                            shareUtils.saveString("user_status","approve");
                            shareUtils.saveString("access_token",registrationWrapper.getData().get(0).getAccess_token());
                            shareUtils.saveString("user_id",registrationWrapper.getData().get(0).getId());
                            shareUtils.saveString("user_name",registrationWrapper.getData().get(0).getName());
                            shareUtils.saveString("firm_name",registrationWrapper.getData().get(0).getFirm_name());
                            shareUtils.saveString("user_mobile",registrationWrapper.getData().get(0).getMobileno());
                            shareUtils.saveString("office_address",registrationWrapper.getData().get(0).getOffice_address());
                            // The three selection lists are stored as JSON strings because
                            // ShareUtils saves only strings; readers must parse them back with
                            // Gson.
                            shareUtils.saveString("choosed_districts",new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_districts()));
                            shareUtils.saveString("choosed_services",new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_services()));
                            shareUtils.saveString("choosed_business",new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_categories()));
                            shareUtils.saveString("profile_pic",registrationWrapper.getData().get(0).getProfile_pic());
                            shareUtils.saveString("theme",registrationWrapper.getData().get(0).getTheme());
                            shareUtils.saveString("about_business",registrationWrapper.getData().get(0).getAbout_business());


                            Intent intent = new Intent(OtpActivity.this,MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // main screen cannot return to this OTP screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else if (registrationWrapper.getData().get(0).getUrl() != null && (registrationWrapper.getData().get(0).getUrl().equals("go_to_pending_page") ||
                                    registrationWrapper.getData().get(0).getUrl().equals("go_to_unapproved_page"))){
                            shareUtils.saveString("is_login","TRUE");
                            // Same profile fields as the approved branch; only this status value
                            // and the target screen differ.
                            shareUtils.saveString("user_status","pending");
                            shareUtils.saveString("access_token",registrationWrapper.getData().get(0).getAccess_token());
                            shareUtils.saveString("user_id",registrationWrapper.getData().get(0).getId());
                            shareUtils.saveString("user_name",registrationWrapper.getData().get(0).getName());
                            shareUtils.saveString("firm_name",registrationWrapper.getData().get(0).getFirm_name());
                            shareUtils.saveString("user_mobile",registrationWrapper.getData().get(0).getMobileno());
                            shareUtils.saveString("office_address",registrationWrapper.getData().get(0).getOffice_address());
                            shareUtils.saveString("choosed_districts",new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_districts()));
                            shareUtils.saveString("choosed_services",new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_services()));
                            shareUtils.saveString("choosed_business",new Gson().toJson(registrationWrapper.getData().get(0).getChoosed_categories()));
                            shareUtils.saveString("profile_pic",registrationWrapper.getData().get(0).getProfile_pic());
                            shareUtils.saveString("theme",registrationWrapper.getData().get(0).getTheme());
                            shareUtils.saveString("about_business",registrationWrapper.getData().get(0).getAbout_business());

                            Intent intent = new Intent(OtpActivity.this,CheckStatusActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {
                            // No flags here, so this activity stays on the stack and Back from
                            // registration returns to it; nothing is saved to ShareUtils on this
                            // route.
                            Intent intent = new Intent(OtpActivity.this, RegisterActivity.class);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);

                        }
                    } else {
                        // A rejected code clears the entry boxes so the user can type again, and
                        // the server's message is shown.
                        otp_view.setOTP("");
                        Toast.makeText(OtpActivity.this.getApplicationContext(), registrationWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                // On the routing branches the next screen is already started before this dismiss
                // runs.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<RegistrationWrapper> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, OtpActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }
        };

        try {
            // The request is sent once the token fetch completes, so it carries the current token.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure nothing is saved, so the previously stored token is sent.
                            if (task.isSuccessful()) {
                                // Get new FCM registration token
                                String token = task.getResult();

                                // Log and store the token
                                Log.d("HHHHHHHHH", "Token : "+token);
                                try {
                                    // A failure to save is swallowed so the request below still
                                    // goes out.
                                    shareUtils.saveString("fb_token",token);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Sending happens inside the completion listener, so it runs exactly
                            // once whether the token task succeeded or failed.
                            RetrofitCall.getApi().verifyOTP(mobile, otp, shareUtils.getStringData("fb_token")).enqueue(callback);
                        }
                    });
        } catch (Exception e){
            // With no push service the stored token, if any, is sent.
            e.printStackTrace();
            // Reached when getting the messaging instance or attaching the listener throws
            // synchronously.
            RetrofitCall.getApi().verifyOTP(mobile, otp, shareUtils.getStringData("fb_token")).enqueue(callback);
        }

    }

    public void sendOTP(String mobileno){
        progressDialog.show();
        // Only the number is sent; the result does not touch the entered code or the stored login
        // values.
        Call<OtpWrapper> call = RetrofitCall.getApi().resendOTP(mobileno);
        call.enqueue(new Callback<OtpWrapper>() {
            @Override
            public void onResponse(Call<OtpWrapper> call, Response<OtpWrapper> response) {
                if(response.isSuccessful()){
                    OtpWrapper otpWrapper = response.body();
                    // The timer restarts only on a successful HTTP response; on failure the resend
                    // link stays visible for another try.
                    startCountDown();

                    Toast.makeText(OtpActivity.this.getApplicationContext(), otpWrapper.getMessage(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }
            @Override
            public void onFailure(Call<OtpWrapper> call, Throwable t) {
                GlobalMethods.fetchErrorMessage(t, OtpActivity.this.getApplicationContext());
                progressDialog.dismiss();
            }
        });
    }
}
