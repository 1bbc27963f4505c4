/*
 * Hands out the default shared preferences or a new editor on them, and makes a named folder under
 * a parent.
 */
package ir.quavilin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The app's one preferences file and its cache folders.
 */
public class Prefs {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call opens a new editor; its changes take effect only after apply or commit.
        return getPreferences(context).edit();
    }

    public static File getOrCreateDir(File parent, String name) {
        File dir = new File(parent, name);
        // The result of mkdirs is not checked, so the File is returned whether the folder was made
        // or already there.
        dir.mkdirs();
        return dir;
    }
}
