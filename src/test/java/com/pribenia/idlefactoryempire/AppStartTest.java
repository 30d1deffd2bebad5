/*
 * Launching the manifest's launcher activity must give MainActivity under MyApplication, send an
 * init report to the back end and request the ad config.
 */
package com.pribenia.idlefactoryempire;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synodex.sdk.ads.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAppAndAdSdk() throws Exception {
        BackendServer server = AppRun.startServer(BackendServer.defaultConfig());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Activity activity = AppRun.launch().get();

        assertTrue(activity instanceof MainActivity);
        // Both waits run the main looper, so that work started at launch can finish.
        AppRun.waitForReport(server, "init");
        AppRun.waitFor("the config request", () -> server.configRequests > 0);
    }
}
