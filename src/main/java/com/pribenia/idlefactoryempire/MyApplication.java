/*
 * Multidex-enabled Application that starts the Audience Network ad SDK when the process starts.
 */
package com.pribenia.idlefactoryempire;

import android.support.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends MultiDexApplication {

    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);


    }
}
