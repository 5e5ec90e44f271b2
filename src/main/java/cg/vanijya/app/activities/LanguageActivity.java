/*
 * Lets the user pick English ("en") or Hindi ("hi"), saves the choice, applies it to this
 * activity's resources and routes on by the stored login state. currentLanguage holds the pending
 * choice: it is seeded from "selected_locale", changed by the two options and committed only when
 * Continue is pressed. Logged-in approved users go to MainActivity, logged-in pending users go to
 * CheckStatusActivity, and everyone else goes to EnterMobileActivity.
 */
package cg.vanijya.app.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cg.vanijya.app.R;
import cg.vanijya.app.utils.ShareUtils;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

	private TextView englishOption, hindiOption;
	private ImageView englishCheck, hindiCheck;
	private LinearLayout btnContinue;
	private ShareUtils shareUtils;
	/**
	 * onCreate overwrites this from preferences; any stored value other than "en" selects Hindi.
	 */
	private String currentLanguage = "hi";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		shareUtils = new ShareUtils(getApplicationContext());
		englishOption = findViewById(R.id.layout1);
		hindiOption = findViewById(R.id.layout2);
		englishCheck = findViewById(R.id.check1);
		hindiCheck = findViewById(R.id.check2);
		btnContinue = findViewById(R.id.btnNext);

		// Exactly one check is visible at a time.
		if (shareUtils.getStringData("selected_locale").equals("en")) {
			currentLanguage = "en";
			englishCheck.setVisibility(View.VISIBLE);
			hindiCheck.setVisibility(View.GONE);
		} else {
			currentLanguage = "hi";
			hindiCheck.setVisibility(View.VISIBLE);
			englishCheck.setVisibility(View.GONE);
		}


		englishOption.setOnClickListener(view -> {
			currentLanguage = "en";
			englishCheck.setVisibility(View.VISIBLE);
			hindiCheck.setVisibility(View.GONE);
		});
		hindiOption.setOnClickListener(view -> {
			currentLanguage = "hi";
			hindiCheck.setVisibility(View.VISIBLE);
			englishCheck.setVisibility(View.GONE);
		});

		// Tapping an option only moves the check mark; nothing is saved or applied until Continue
		// calls setLocale.
		btnContinue.setOnClickListener(view -> setLocale(currentLanguage));
	}

	public void setLocale(String localeName) {
		shareUtils.saveString("selected_locale", localeName);
		Locale myLocale = new Locale(localeName);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		// The Resources object is updated before the next screen starts, so that screen's strings
		// are looked up with the chosen locale.
		res.updateConfiguration(conf, dm);

		// Both values must match exactly; for example, "is_login" "TRUE" with "user_status"
		// "pending" goes to CheckStatusActivity, while "TRUE" with any other status falls through
		// to EnterMobileActivity.
		if (shareUtils.getStringData("is_login").equals("TRUE") && shareUtils.getStringData("user_status").equals("approve")) {
			Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
			// Each branch clears the task, so Back from the next screen does not return to the
			// language picker.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else if (shareUtils.getStringData("is_login").equals("TRUE") && shareUtils.getStringData("user_status").equals("pending")) {
			Intent intent = new Intent(LanguageActivity.this, CheckStatusActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			Intent intent = new Intent(LanguageActivity.this, EnterMobileActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
}
