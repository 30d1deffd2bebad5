/*
 * Checks that a config naming another package puts the SDK in test mode, where queued reports are
 * taken off the queue but none reaches the back end.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

    @Test
    public void configForAnotherPackageTurnsTestModeOnAndNothingIsSent() throws Exception {
        JSONObject config = AppRun.config().put("packageName", "com.other.game");
        BackendServer server = AppRun.startServerWithStoredConfig(config);
        AppRun.launch();

        assertTrue(FYAdSDK.getInstance().isTest());
        // The sender takes every queued report, and drops it.
        AppRun.waitFor("the sender to take every report", FYAdSDK.eventQueue::isEmpty);
        // Checked only after the queue is empty, so no report is left waiting to be sent.
        assertTrue(server.reports.isEmpty());
    }
}
