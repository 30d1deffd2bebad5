/*
 * Checks that a one-minute pause still leads to a reInit report once no interstitial platform is
 * left. Key "1" of the ad order is set to platform value 3 alone, and that value's request cap to
 * 0. The test waits until the SDK lists no interstitial platform, and only then pauses.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PauseWithPlatformsDisabledTest {

    @Test
    public void shortPauseReinitsWhenEveryInterstitialPlatformIsDisabled() throws Exception {
        JSONObject config = AppRun.config();
        config.getJSONObject("adParams").getJSONObject("adSequeue").put("1", new JSONArray().put(3));
        config.put("userMaxRequestTimes", new JSONObject().put("3", 0));
        BackendServer server = AppRun.startServerWithStoredConfig(config);
        ActivityController<Activity> controller = AppRun.launch();
        AppRun.waitFor("the capped interstitial platform", () -> FYAdSDK.getInstance().getInterstitialPlatforms().length == 0);

        // A minute in the background: shorter than timeoutMillis, longer than 35s.
        AppRun.pauseFor(controller, 60000, "onPauseTime");
        controller.resume();

        AppRun.waitForReport(server, "reInit");
    }
}
