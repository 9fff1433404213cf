/*
 * Static wrapper over a single private SharedPreferences file named app_data, which holds every
 * key this class reads or writes. Each save or remove opens a fresh editor and commits it
 * synchronously, so the value is written before the call returns. Each getter returns the supplied
 * default when the key is absent.
 */
package com.prilania.mfavormerchant.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

    public static void saveInt(Context context, String key, int value) {
        Editor editor = openEditor(context);
        editor.putInt(key, value);
        // commit writes to disk on the calling thread, unlike apply.
        editor.commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        Editor editor = openEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveString(Context context, String key, String value) {
        Editor editor = openEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A key stored with a different type makes these typed getters throw ClassCastException
     * instead of returning the default.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key,
                                      boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key,
                                    String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    private static Editor openEditor(Context context) {
        return getPrefs(context).edit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        Editor editor = openEditor(context);
        editor.remove(key);
        editor.commit();
    }
}
