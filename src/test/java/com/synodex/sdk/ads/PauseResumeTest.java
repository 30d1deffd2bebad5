package com.synodex.sdk.ads;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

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

        controller.pause();
        // Two hours in the background, longer than timeoutMillis.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600 * 1000L;
        controller.get().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putLong("onPauseTime", twoHoursAgo).putLong("initTime", twoHoursAgo).commit();
        ShadowLog.clear();
        controller.resume();

        AppRun.waitForGame("onImpression(BANNER,ADMOB_BANNER)");
        assertNotNull(BannerTest.findAdView(controller.get().findViewById(android.R.id.content)));
        AppRun.waitForReport(server, "reInit");
    }
}
