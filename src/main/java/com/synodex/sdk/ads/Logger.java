/*
 * Writes debug lines to the Android error log while the static enabled flag is on. Each tag holds
 * a fixed prefix, the caller's tag or class, and the name of the method that called into Logger.
 * The two public methods differ only in that prefix.
 */
package com.synodex.sdk.ads;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * logs for debugging
 *
 */
public class Logger {

    /**
     * Global switch read on every call. It is public, so it can be set directly as well as through
     * setEnabled, and the change applies to all callers at once.
     */
    public static boolean enabled = true;

    private static LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>(500);

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void logSdk(Object sourceClassOrTag, Object log) {
        if (enabled) {
            StringBuffer tagSb = new StringBuffer("[");
            // Index 1 of a fresh stack trace is the frame that called logSdk, so the tag shows the
            // caller's method name. Moving this code into a helper method would shift that frame.
            StackTraceElement element = (new Exception()).getStackTrace()[1];

            if (sourceClassOrTag != null) {
                if (sourceClassOrTag instanceof String) {
                    tagSb.append("acmeSDKa").append("|").append(sourceClassOrTag).append("|").append(element.getMethodName()).append("]");
                } else {
                    // For a non-String object its runtime class name is used. Only names
                    // containing '$' (nested or anonymous classes) are cut to the part after the
                    // last dot, e.g. "a.b.Outer$1" becomes "Outer$1". Top-level classes keep their
                    // full package name.
                    String tempClsName = sourceClassOrTag.getClass().getName();
                    if (tempClsName.indexOf("$") > -1) {
                        tempClsName = tempClsName.substring(tempClsName.lastIndexOf(".") + 1);
                    }
                    tagSb.append("acmeSDKa").append("|").append(tempClsName).append("|").append(element.getMethodName()).append("]");
                }
            } else {
                // With a null tag, only the prefix and method name appear, e.g.
                // "[prefix|onAdStarted]".
                tagSb.append("acmeSDKa").append("|").append(element.getMethodName()).append("]");
            }
            // Concatenating with "" prints a null message as "null" instead of throwing.
            Log.e(tagSb.toString(), "" + log);
        }
    }

    public static void logSdkLogic(Object sourceClassOrTag, Object log) {
        if (enabled) {
            StringBuffer tagSb = new StringBuffer("[");
            // Builds the tag the same way as logSdk, with a different prefix. Stack index 1
            // likewise points at this method's caller.
            StackTraceElement element = (new Exception()).getStackTrace()[1];

            if (sourceClassOrTag != null) {
                if (sourceClassOrTag instanceof String) {
                    tagSb.append("sdkLogic").append("|").append(sourceClassOrTag).append("|").append(element.getMethodName()).append("]");
                } else {
                    String tempClsName = sourceClassOrTag.getClass().getName();
                    if (tempClsName.indexOf("$") > -1) {
                        tempClsName = tempClsName.substring(tempClsName.lastIndexOf(".") + 1);
                    }
                    tagSb.append("sdkLogic").append("|").append(tempClsName).append("|").append(element.getMethodName()).append("]");
                }
            } else {
                tagSb.append("sdkLogic").append("|").append(element.getMethodName()).append("]");
            }
            Log.e(tagSb.toString(), "" + log);
        }
    }
}
