package com.synodex.sdk.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.synodex.sdk.ads.util.DesCipher;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

/** Runs the app as a device would: the back-end stand-in, the launcher start, the main looper. */
public class AppRun {

    /** Starts the back-end stand-in on a free port and sends the JVM's HTTP traffic to it. */
    public static BackendServer startServer(String adConfig) throws IOException {
        return startServer(0, adConfig);
    }

    public static BackendServer startServer(int port, String adConfig) throws IOException {
        BackendServer server = new BackendServer(port, adConfig);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Serves this ad config and stores it as an earlier start would have fetched it. */
    public static BackendServer startServerWithStoredConfig(JSONObject adConfig) throws IOException {
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("ad_v2", DesCipher.encrypt(adConfig.toString())).commit();
        return startServer(adConfig.toString());
    }

    public static JSONObject config() throws Exception {
        return new JSONObject(BackendServer.defaultConfig());
    }

    /** Opens the manifest's launcher activity, as the launcher does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** Pauses the activity and dates the given config times (onPauseTime, initTime) that far back. */
    public static void pauseFor(ActivityController<Activity> controller, long millis, String... times) {
        controller.pause();
        SharedPreferences.Editor editor = app().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        for (String time : times) {
            editor.putLong(time, System.currentTimeMillis() - millis);
        }
        editor.commit();
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls that the game got through the engine, in order, e.g. "onClose(BANNER,NOAD)". */
    public static List<String> gameCalls() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg.replace("FYAdSDK.", ""))
                .collect(Collectors.toList());
    }

    public static boolean gameGot(String call) {
        return gameCalls().contains(call);
    }

    public static void waitForGame(String call) {
        waitFor(call, () -> gameGot(call));
    }

    /** Waits for the back end to get a report whose adlog counts this event, and gives it. */
    public static JSONObject waitForReport(BackendServer server, String event) {
        waitFor("a report of " + event, () -> server.reports.stream().anyMatch(r -> r.optJSONObject("adlog").optInt(event) == 1));
        return server.reports.stream().filter(r -> r.optJSONObject("adlog").optInt(event) == 1).findFirst().get();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
