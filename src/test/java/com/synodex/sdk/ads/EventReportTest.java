/*
 * Checks that an event report which fails to send while the back end is down is sent again once it
 * is up, and that it carries the app's package name in deviceInfo.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @Test
    public void unsentReportIsRetriedAndArrivesWithDeviceInfo() throws Exception {
        // Binding port 0 and closing the socket at once gives a free port that nothing listens on
        // yet, so sends through the proxy fail until the server starts there.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The back end is down at the start: the init report fails and goes back in the queue.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        AppRun.launch();
        AppRun.waitFor("a failed send", () -> FYAdSDK.eventQueue.stream().anyMatch(e -> e.startsWith("1$")));

        // The server starts on the same port the proxy properties point at, so the retried report
        // reaches it.
        BackendServer server = AppRun.startServer(port, AppRun.config().toString());
        JSONObject init = AppRun.waitForReport(server, "init");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), init.optJSONObject("deviceInfo").getString("packageName"));
    }
}
