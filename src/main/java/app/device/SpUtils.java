package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.talralia.baselibrary.base.BaseApplication;

/**
 * Key-value storage in the app's private preferences file "sc_prefs". Every value is stored as
 * text, so getString reads whatever put stored; a missing key reads as "".
 */
public class SpUtils {

    private static SharedPreferences prefs() {
        return BaseApplication.Companion.getInstance().getSharedPreferences("sc_prefs", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        putString(key, value == null ? null : String.valueOf(value));
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
