/*
 * Static helpers used across the SDK: pixel conversion, date formatting, manifest meta-data
 * lookup, null-tolerant string checks and integer parsing, small array copies, and reading assets
 * or streams into strings. Most helpers swallow errors and return a fallback value, while
 * readStream rethrows as an unchecked exception.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.Lombok;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * density + 0.5f);
    }
    
    /**
     * Only the first pattern is used; extra ones are ignored. Locale.ENGLISH keeps month and day
     * names the same on every device, and the device's default time zone applies.
     */
    public static String formatDate(String... patterns) {
        String format = "yyyy-MM-dd HH:mm:ss";
        if (patterns.length > 0) {
            format = patterns[0];
        }
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.ENGLISH);
        return f.format(new Date());
    }

    /**
     * Returns "" when the key is missing, the value has another type such as a float, or the
     * lookup throws. Strings are trimmed and the text "null" becomes "". Booleans become "1" or
     * "0", and integers become their decimal text.
     */
    public static String getMetaString(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                Object o = bundle.get(key);
                if (o instanceof String) {
                    result = trimOrEmpty(bundle.getString(key));
                } else if (o instanceof Boolean) {
                    result = ((Boolean) o ? "1" : "0");
                } else if (o instanceof Integer) {
                    result = String.valueOf(o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null, the text "null", empty and whitespace-only strings all count as blank, because
     * trimOrEmpty maps the first two to "".
     */
    public static boolean isBlank(String str) {
        str = trimOrEmpty(str);
        return str == null || "".equals(str.trim());
    }

    public static String trimOrEmpty(String str) {
        // The literal text "null" is treated like a null reference.
        if (str == null || "null".equals(str)) {
            return "";
        }
        return str.trim();
    }
    
    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text, so a real 0 cannot be told
     * apart from a failure.
     */
    public static int parseIntSafe(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            
        }
        return 0;
    }
    
    /**
     * Unboxing makes a null element throw NullPointerException, and a null list throws as well.
     */
    public static final int[] toIntArray(List<Integer> data) {
        int[] intArr = new int[data.size()];
        int size = data.size();
        for (int i = 0; i < size; i++) {
            intArr[i] = data.get(i);
        }
        return intArr;
    }
    
    public static int[] copyArray(int[] origin) {
        // Empty input returns null, not an empty copy, so callers get null for both null and empty
        // arrays.
        if (origin == null || origin.length == 0) {
            return null;
        }
        int[] newArray = new int[origin.length];
        System.arraycopy(origin, 0, newArray, 0, origin.length);
        return newArray;
    }

    /**
     * Returns null if the asset cannot be opened or read. Try-with-resources closes the stream
     * either way.
     */
    public static String readAsset(Context context, String name, String charset) {
        try (InputStream is = context.getResources().getAssets().open(name)) {
            return readStream(is, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads in 1024-char chunks until end of stream and does not close the stream. Any failure,
     * such as an unknown charset name, is rethrown unchecked via sneakyThrow.
     */
    public static String readStream(InputStream is, String charset) {
        try {
            StringBuffer buffer = new StringBuffer();
            
            Reader in = new InputStreamReader(is, charset);
            char[] chars = new char[1024];
            int len = 0;
            while ((len = in.read(chars)) != -1) {
                buffer.append(chars, 0, len);
            }
            return buffer.toString();
        } catch (Exception e) {
            throw Lombok.sneakyThrow(e);
        }
    }
}
