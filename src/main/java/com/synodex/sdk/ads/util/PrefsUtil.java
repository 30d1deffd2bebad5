package com.synodex.sdk.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsUtil {

    public static String getString2(Context context, String prefName, String prefKey) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String value = sp.getString(prefKey, "");
        return value;
    }
    
    public static long getLong2(Context context, String prefName, String prefKey) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        long value = sp.getLong(prefKey, 0);
        return value;
    }
    
    public static void putLong2(Context context, String prefName, String prefKey, long value) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(prefKey, value).commit();
    }

    public static void putString2(Context context, String prefName, String prefKey, String value) {
        if (!TextUtils.isEmpty(value))
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(prefKey, value).commit();
    }
}
