/*
 * Stores and reads typed values in one private SharedPreferences file obtained from the
 * application instance. Each put opens an editor and commits at once, so the write finishes on the
 * calling thread before the method returns, and each get returns the given default when the key is
 * absent.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SpUtil {

    /**
     * Looks the file up on every call instead of caching it, so GameApplication.getInstance() must
     * already return the running application.
     */
    private static SharedPreferences getSp() {
        return GameApplication.getInstance().getSharedPreferences("poly_block.text", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    public static String getString(String key) {
        // An absent key reads as the empty string.
        return getString(key, "");
    }

    public static void putStringSet(String key, Set<String> value) {
        getSp().edit().putStringSet(key, value).commit();
    }

    public static Set<String> getStringSet(String key) {
        // Unlike the other getters, an absent set comes back as null.
        return getSp().getStringSet(key, null);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return getSp().getLong(key, defaultValue);
    }

    public static void putFloat(String key, Float value) {
        getSp().edit().putFloat(key, value).commit();
    }

    /**
     * The long default is widened to float before it is passed on.
     */
    public static float getFloat(String key, long defaultValue) {
        return getSp().getFloat(key, defaultValue);
    }
}
