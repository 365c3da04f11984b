/*
 * Every call fetches the app-private preferences file "settings" again, so no state is held in
 * this class.
 */
package com.elrotix.vfxeffectphotoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/** Strings kept across runs, such as the save folder under "folder_uri". */
public class SpUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void storeString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk later, so a getString right after
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
