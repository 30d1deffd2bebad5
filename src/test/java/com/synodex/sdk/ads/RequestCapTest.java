/*
 * Checks that a banner platform with a request cap of 0 is dropped. The SDK loads the Facebook
 * banner instead, and it neither lists nor loads the AdMob banner.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestCapTest {

    /**
     * True when any entry of the array equals the platform's int value; an empty array gives
     * false.
     */
    static boolean contains(int[] platforms, FYAdSDK.AdPlatform platform) {
        return Arrays.stream(platforms).anyMatch(p -> p == platform.getValue());
    }

    @Test
    public void platformPastItsRequestCapIsDroppedForTheNext() throws Exception {
        JSONObject config = AppRun.config();
        config.put("userMaxRequestTimes", new JSONObject().put(String.valueOf(FYAdSDK.AdPlatform.ADMOB_BANNER.getValue()), 0));
        AppRun.startServerWithStoredConfig(config);
        AppRun.launch();

        FYAdSDK sdk = FYAdSDK.getInstance();
        // Waiting for the next platform's load first means the AdMob checks run after the SDK has
        // moved past it.
        AppRun.waitFor("the next banner platform", () -> sdk.hasLoadedBanner(FYAdSDK.AdPlatform.FBADS_BANNER.getValue()));
        assertFalse(contains(sdk.getBannerPlatforms(), FYAdSDK.AdPlatform.ADMOB_BANNER));
        assertFalse(sdk.hasLoadedBanner(FYAdSDK.AdPlatform.ADMOB_BANNER.getValue()));
    }
}
