/*
 * Checks that resuming after a pause longer than the SDK's timeout re-inits it. The AdMob banner
 * is shown again in the activity and a reInit report reaches the back end.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {

    @Test
    public void resumeAfterTimeoutReinitsAndShowsTheBannerAgain() throws Exception {
        BackendServer server = AppRun.startServerWithStoredConfig(AppRun.config());
        ActivityController<Activity> controller = AppRun.launch();
        AppRun.waitForGame("onAdStatus(BANNER,1)");

        // Two hours in the background, longer than timeoutMillis.
        AppRun.pauseFor(controller, 2 * 3600 * 1000L, "onPauseTime", "initTime");
        ShadowLog.clear();
        controller.resume();

        AppRun.waitForGame("onImpression(BANNER,ADMOB_BANNER)");
        // findAdView from BannerTest looks for the AdMob view under the resumed activity's content
        // view.
        assertNotNull(BannerTest.findAdView(controller.get().findViewById(android.R.id.content)));
        AppRun.waitForReport(server, "reInit");
    }
}
