package com.prilania.mfavormerchant.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

    public static void saveInt(Context activity, String key, int value) {
        Editor editor = openEditor(activity);
        editor.putInt(key, value);
        // commit() writes synchronously and blocks the calling thread until the disk write
        // finishes.
        editor.commit();
    }

    public static void saveBoolean(Context activity, String key, boolean value) {
        Editor editor = openEditor(activity);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveString(Context activity, String key, String value) {
        Editor editor = openEditor(activity);
        editor.putString(key, value);
        editor.commit();
    }

    public static int getInt(Context activity, String key, int defValue) {
        return getPrefs(activity).getInt(key, defValue);
    }

    public static boolean getBoolean(Context activity, String key,
                                      boolean defValue) {
        return getPrefs(activity).getBoolean(key, defValue);
    }

    public static String getString(Context activity, String key,
                                    String defValue) {
        return getPrefs(activity).getString(key, defValue);
    }

    private static Editor openEditor(Context activity) {
        return getPrefs(activity).edit();
    }

    private static SharedPreferences getPrefs(Context activity) {
        // All keys share the single private "app_data" file, so key names must not collide across
        // features.
        return activity.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static void remove(Context activity, String key) {
        Editor editor = openEditor(activity);
        editor.remove(key);
        editor.commit();
    }
}
