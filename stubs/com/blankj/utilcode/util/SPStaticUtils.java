// Stand-in for blankj SPStaticUtils (only AndroidX builds are served): the app's default SharedPreferences.
package com.blankj.utilcode.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SPStaticUtils {
    private SPStaticUtils() { }

    /**
     * This stub uses the default preferences file, whereas the library's SPStaticUtils uses
     * SPUtils' default instance, which is a separate file.
     */
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(Utils.getApp());
    }

    public static void put(String key, String value) { sp().edit().putString(key, value).apply(); }

    public static void put(String key, boolean value) { sp().edit().putBoolean(key, value).apply(); }

    public static String getString(String key) { return getString(key, ""); }

    public static String getString(String key, String defaultValue) { return sp().getString(key, defaultValue); }

    public static boolean getBoolean(String key, boolean defaultValue) { return sp().getBoolean(key, defaultValue); }

    public static void remove(String key) { sp().edit().remove(key).apply(); }
}
