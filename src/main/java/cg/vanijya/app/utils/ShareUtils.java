package cg.vanijya.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved session and settings, kept as strings in one SharedPreferences file. An unset
 * key reads as "".
 */
public class ShareUtils {

    private final SharedPreferences preferences;

    public ShareUtils(Context context) {
        preferences = context.getSharedPreferences("vanijya_prefs", Context.MODE_PRIVATE);
    }

    public String getStringData(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
