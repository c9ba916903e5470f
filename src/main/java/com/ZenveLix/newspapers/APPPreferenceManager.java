/*
 * Wraps one private SharedPreferences file, named after the package plus "_preferences", behind
 * static typed getters and setters. preparePrefs opens the file and keeps it in a static field
 * that every other method reads, so any call before preparePrefs dereferences null and throws.
 * Each setter commits its single value asynchronously with apply.
 */
package com.ZenveLix.newspapers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences. preparePrefs must run before any getter or setter.
 */
public class APPPreferenceManager
{
    private static SharedPreferences prefs;

    public static void preparePrefs(Context context)
    {
        // Calling this again, as MainActivity does on each create, only replaces the field with a
        // handle to the same named file.
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getKeyString(String key, String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

    public static void setKeyString(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getKeyBoolean(String key, boolean defaultValue)
    {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setKeyBoolean(String key, boolean value)
    {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static long getKeyLong(String key, long defaultValue)
    {
        return prefs.getLong(key, defaultValue);
    }

    public static void setKeyLong(String key, long value)
    {
        prefs.edit().putLong(key, value).apply();
    }

    public static int getKeyInt(String key, int defaultValue)
    {
        return prefs.getInt(key, defaultValue);
    }

    public static void setKeyInt(String key, int value)
    {
        prefs.edit().putInt(key, value).apply();
    }
}
