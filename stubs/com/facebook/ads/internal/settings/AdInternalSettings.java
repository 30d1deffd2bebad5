// Stand-in for Audience Network's AdInternalSettings: remembers the test mode flag.
package com.facebook.ads.internal.settings;

public class AdInternalSettings {
    static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdInternalSettings.testMode = testMode;
    }
}
