/*
 * Thin wrappers over private SharedPreferences files. Reads fall back to "" and 0, and writes are
 * saved synchronously with commit.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsUtil {

    public static String getString(Context context, String prefName, String prefKey) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A missing key returns "" rather than null.
        return sp.getString(prefKey, "");
    }
    
    public static long getLong(Context context, String prefName, String prefKey) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getLong(prefKey, 0);
    }
    
    public static void putLong(Context context, String prefName, String prefKey, long value) {
        // commit blocks until the value is written; its success flag is ignored here.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(prefKey, value).commit();
    }

    public static void putString(Context context, String prefName, String prefKey, String value) {
        // Null or empty values are skipped, so this method cannot clear a stored string to "", and
        // the previous value stays.
        if (!TextUtils.isEmpty(value))
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(prefKey, value).commit();
    }
}
