/*
 * Static key/value store for strings, kept in the app's default SharedPreferences. init must run
 * first, which CustomApp.onCreate does; until then preferences is null and every method fails.
 */
package ma.s2m.egate.agent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DataStore {

    private static SharedPreferences preferences;

    static void init(Context applicationContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
    }

    public static void setRecord(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the in-memory map changes at once, so a
        // following getRecord sees the new value.
        editor.apply();
    }

    public static String getRecord(String key) {
        // A missing key returns "", so isRecord treats a stored empty string as absent.
        return preferences.getString(key, "");
    }

    public static boolean isRecord(String key) {
        return !getRecord(key).isEmpty();
    }

    public static void deleteRecord(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
