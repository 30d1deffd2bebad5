/*
 * Reads the app's package name and version once, then on each toJson call combines them with the
 * SDK version, the device build fields and the default locale into one JSON object.
 */
package com.synodex.sdk.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The device and app facts that go with every request to the back end.
 */
public class DeviceInfo {

    /**
     * Public and mutable; toJson reads it at call time.
     */
    public static String sdkVersion = "1.0";

    private static DeviceInfo instance;

    String packageName = "";
    String appVersion = "";
    int appVersionCode;

    public static synchronized DeviceInfo getInstance(Context context) {
        // A null context on the first call returns null; once the instance is built, later
        // contexts are ignored.
        if (instance == null && context != null) {
            instance = new DeviceInfo();
            instance.packageName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(instance.packageName, 0);
                instance.appVersion = info.versionName;
                instance.appVersionCode = info.versionCode;
            } catch (Exception e) {
                // If the package lookup fails, appVersion stays "" and appVersionCode stays 0.
                e.printStackTrace();
            }
        }
        return instance;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("packageName", packageName);
            obj.put("appVersion", appVersion);
            obj.put("appVersionCode", appVersionCode);
            obj.put("sdkVersion", sdkVersion);
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("osVersion", Build.VERSION.RELEASE);
            obj.put("apiLevel", Build.VERSION.SDK_INT);
            obj.put("language", Locale.getDefault().getLanguage());
            obj.put("country", Locale.getDefault().getCountry());
        } catch (Exception e) {
            // A JSON error keeps the fields put so far and still returns the object.
            e.printStackTrace();
        }
        return obj;
    }
}
