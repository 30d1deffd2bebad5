/*
 * Checks that after a long pause forces a re-init, the Facebook native banner shows and the
 * Facebook interstitial loads again. Key "0" of the ad order holds only the native banner and key
 * "1" only the interstitial. The interstitial is shown before the pause, and the test checks that
 * the scheduler holding its pending reload ends up shut down.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookReinitTest {

    @Test
    public void facebookNativeBannerAndInterstitialLoadAgainAfterReinit() throws Exception {
        JSONObject config = AppRun.config();
        JSONObject order = config.getJSONObject("adParams").getJSONObject("adSequeue");
        order.put("0", new JSONArray().put(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()));
        order.put("1", new JSONArray().put(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue()));
        AppRun.startServerWithStoredConfig(config);
        ActivityController<Activity> controller = AppRun.launch();
        AppRun.waitForGame("onAdStatus(BANNER,1)");
        AppRun.waitForGame("onAdStatus(INTERSTITIAL,1)");
        // The shown interstitial's reload is pending; the re-init drops it with its scheduler.
        FYAdSDK.getInstance().showInterstitialAd();
        AppRun.waitForGame("onClose(INTERSTITIAL,FBADS_INTERSTITIAL)");
        // The scheduler is captured before the pause, so the instance that held the pending reload
        // is the one checked after resume.
        ScheduledExecutorService reloads = FacebookAdManager.getInstance().scheduler;

        AppRun.pauseFor(controller, 2 * 3600 * 1000L, "onPauseTime", "initTime");
        ShadowLog.clear();
        controller.resume();

        AppRun.waitForGame("onImpression(BANNER,FBADS_NATIVEBANNER)");
        AppRun.waitForGame("onAdStatus(INTERSTITIAL,1)");
        assertTrue(FYAdSDK.getInstance().hasLoadedInterstitial(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue()));
        assertTrue(reloads.isShutdown());
    }
}
