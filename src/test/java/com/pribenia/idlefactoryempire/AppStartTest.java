package com.pribenia.idlefactoryempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synodex.sdk.ads.AppRun;

import org.json.JSONObject;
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
        AppRun.waitFor("the init report", () -> !server.reports.isEmpty());
        JSONObject init = server.reports.get(0).getJSONObject("adlog");
        assertEquals(1, init.getInt("init"));
        AppRun.waitFor("the config request", () -> server.configRequests > 0);
        server.stop();
    }
}
