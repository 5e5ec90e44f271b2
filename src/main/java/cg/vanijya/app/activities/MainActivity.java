package cg.vanijya.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cg.vanijya.app.R;
import cg.vanijya.app.fragments.AskMeFragment;
import cg.vanijya.app.fragments.HomeFragment;
import cg.vanijya.app.fragments.NewsFragment;
import cg.vanijya.app.utils.GlobalMethods;

/**
 * The main screen of an approved user: Home, Ask me (requirements) and News tabs along the bottom,
 * notifications and profile settings in the top bar.
 */
public class MainActivity extends AppCompatActivity {

    private TextView navHome, navAsk, navNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GlobalMethods().changeStatusBarColor(this);
        setContentView(R.layout.activity_main);

        navHome = findViewById(R.id.navHome);
        navAsk = findViewById(R.id.navAsk);
        navNews = findViewById(R.id.navNews);
        navHome.setOnClickListener(view -> show(new HomeFragment(), navHome));
        navAsk.setOnClickListener(view -> show(new AskMeFragment(), navAsk));
        navNews.setOnClickListener(view -> show(new NewsFragment(), navNews));
        findViewById(R.id.btnNotification).setOnClickListener(view -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.btnProfile).setOnClickListener(view -> startActivity(new Intent(this, ProfileSettingActivity.class)));

        if (savedInstanceState == null) {
            show(new HomeFragment(), navHome);
        }
    }

    private void show(Fragment fragment, TextView tab) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        for (TextView t : new TextView[]{navHome, navAsk, navNews}) {
            t.setTextColor(ContextCompat.getColor(this, t == tab ? R.color.blue : android.R.color.darker_gray));
        }
    }
}
