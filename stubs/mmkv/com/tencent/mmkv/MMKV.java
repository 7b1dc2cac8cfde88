/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library loads only on Android and
 * not on the JVM that runs the app here. It keeps the real class's name and the signatures of the
 * few members the app calls, and hands storage on to Android's SharedPreferences.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns the storage root, as the real initialize does.
     */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        defaultInstance = null; // a new app (as in each test) gets a fresh instance over its context
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    /**
     * A null value removes the key, so a later read gives the default.
     */
    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
