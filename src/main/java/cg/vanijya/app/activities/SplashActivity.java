/*
 * Shows the splash screen, then after a fixed delay routes to one of four screens based on stored
 * preferences. With no saved locale it opens language choice. Otherwise it re-applies that locale
 * and picks the main screen, a status check or mobile entry from the stored login flag and user
 * status. Every route starts with a cleared task, so the splash is not left on the back stack.
 */
package cg.vanijya.app.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.utils.GlobalMethods;
import cg.vanijya.app.utils.ShareUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private ShareUtils shareUtils;
    /**
     * Kept so that onDestroy can cancel the pending route.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GlobalMethods().changeStatusBarColor(this);
        setContentView(R.layout.activity_splash);

        shareUtils = new ShareUtils(getApplicationContext());

        // Routing runs once after 2000 ms on the Timer's own thread, not the main thread, unless
        // the splash is closed first.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // An empty saved locale means no language has been chosen yet.
                if (shareUtils.getStringData("selected_locale").isEmpty()) {
                    Intent i = new Intent(SplashActivity.this, LanguageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    setLocale(shareUtils.getStringData("selected_locale"));
                    // The login flag must be exactly "TRUE", with status "approve" for the main
                    // screen or "pending" for the status check. Any other combination, including a
                    // logged-in user with another status, goes to mobile entry.
                    if (shareUtils.getStringData("is_login").equals("TRUE") && shareUtils.getStringData("user_status").equals("approve")) {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else if (shareUtils.getStringData("is_login").equals("TRUE") && shareUtils.getStringData("user_status").equals("pending")) {
                        Intent i = new Intent(SplashActivity.this, CheckStatusActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(SplashActivity.this, EnterMobileActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel also ends the Timer's thread, but it does not interrupt a run that has
        // already started.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Saves the name again, then puts a Locale built from it into the shared Resources
     * configuration, so resources loaded afterwards use that language.
     */
    public void setLocale(String localeName) {
        shareUtils.saveString("selected_locale", localeName);
        Locale myLocale = new Locale(localeName);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
