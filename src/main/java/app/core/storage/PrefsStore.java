package app.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's preferences, one shared file for every screen.
 */
public class PrefsStore {
    private SharedPreferences prefs(Context context) {
        // Every key lives in the single private file "launcher", shared by all screens.
        return context.getSharedPreferences("launcher", Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key) {
        // A key that was never stored reads as 0.
        return prefs(context).getInt(key, 0);
    }

    public void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Null when the key was never stored. */
    public String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
