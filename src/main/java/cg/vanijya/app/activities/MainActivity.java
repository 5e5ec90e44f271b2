package cg.vanijya.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
        navHome.setOnClickListener(view -> show(HomeFragment.class, navHome));
        navAsk.setOnClickListener(view -> show(AskMeFragment.class, navAsk));
        navNews.setOnClickListener(view -> show(NewsFragment.class, navNews));
        findViewById(R.id.btnNotification).setOnClickListener(view -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.btnProfile).setOnClickListener(view -> startActivity(new Intent(this, ProfileSettingActivity.class)));

        if (savedInstanceState == null) {
            show(HomeFragment.class, navHome);
        }
    }

    /**
     * A left tab is detached, not removed: coming back builds its view, and so loads it, again,
     * while its late server replies still find it joined to this activity.
     */
    private void show(Class<? extends Fragment> page, TextView tab) {
        FragmentManager fragments = getSupportFragmentManager();
        FragmentTransaction transaction = fragments.beginTransaction();
        Fragment shown = fragments.findFragmentById(R.id.container);
        if (shown != null) {
            transaction.detach(shown);
        }
        Fragment fragment = fragments.findFragmentByTag(page.getName());
        if (fragment == null) {
            transaction.add(R.id.container, page, null, page.getName());
        } else {
            transaction.attach(fragment);
        }
        transaction.commitNow();
        for (TextView t : new TextView[]{navHome, navAsk, navNews}) {
            t.setTextColor(ContextCompat.getColor(this, t == tab ? R.color.blue : android.R.color.darker_gray));
        }
    }
}
