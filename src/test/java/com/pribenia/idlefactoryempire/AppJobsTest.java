/*
 * Robolectric tests of the app's own pieces: MainActivity's EU check against the default locale,
 * how the install-referrer broadcast stores utm_source, CampaignTrackingReceiver's query parsing,
 * SharedPreferencesUtils storage, and the job service declared in the manifest. Only the EU test
 * launches the activity with the BackendServer; the others work from the application context.
 */
package com.pribenia.idlefactoryempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.firebase.jobdispatcher.JobParameters;
import com.synodex.sdk.ads.AppRun;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void isEuFollowsTheDefaultLocale() throws Exception {
        AppRun.startServer(BackendServer.defaultConfig());
        MainActivity activity = (MainActivity) AppRun.launch().get();
        // The default locale is JVM-wide, so finally restores it and later tests are not affected.
        Locale original = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("de", "AT"));
            // Both locales use German, so the answer is decided by country: Austria gives "1" and
            // Switzerland "0".
            assertEquals("1", activity.isEU());
            Locale.setDefault(new Locale("de", "CH"));
            assertEquals("0", activity.isEU());
        } finally {
            Locale.setDefault(original);
        }
    }

    private String referred(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver before the stored value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return SharedPreferencesUtils.getString(app, SharedPreferencesUtils.KEY_GAME_INFO, "track_info");
    }

    @Test
    public void installReferrerStoresUtmSourceAndKeepsItWithoutOne() {
        // The calls share one store and run in order: the decoded source is saved, a referrer
        // without utm_source or an empty one keeps it, and a new source overwrites it.
        assertEquals("google play", referred("utm_source=google%20play&utm_medium=cpc"));
        assertEquals("google play", referred("utm_medium=cpc"));
        assertEquals("google play", referred(""));
        assertEquals("ads", referred("utm_medium=cpc&utm_source=ads"));
    }

    @Test
    public void queryStringRules() {
        Map<String, String> expected = new HashMap<>();
        expected.put("flag", "");
        expected.put("a", "b=c");
        expected.put("k", "2");
        // A key without '=' maps to "", only the first '=' splits, so a=b=c gives b=c, and a
        // repeated key keeps its last value.
        assertEquals(expected, CampaignTrackingReceiver.getParamsByQueryStr("flag&a=b=c&k=1&k=2", true));
        // A value that fails to decode ends the parsing; the pairs before it stay.
        Map<String, String> partial = CampaignTrackingReceiver.getParamsByQueryStr("a=1&b=%zz&c=3", true);
        assertEquals("1", partial.get("a"));
        assertFalse(partial.containsKey("c"));
        // With decoding off, the raw text is kept.
        assertEquals("%zz", CampaignTrackingReceiver.getParamsByQueryStr("b=%zz", false).get("b"));
        // A null query gives an empty map, not null.
        assertTrue(CampaignTrackingReceiver.getParamsByQueryStr(null, true).isEmpty());
    }

    @Test
    public void gameInfoStorageRoundTripsAndItsRules() {
        String file = SharedPreferencesUtils.KEY_GAME_INFO;
        SharedPreferencesUtils.setString(app, file, "name", "factory");
        SharedPreferencesUtils.setInt(app, file, "level", 7);
        SharedPreferencesUtils.setLong(app, file, "coins", 1L << 40);
        SharedPreferencesUtils.setBoolean(app, file, "sound", true);
        assertEquals("factory", SharedPreferencesUtils.getString(app, file, "name"));
        assertEquals(7, SharedPreferencesUtils.getInt(app, file, "level"));
        assertEquals(1L << 40, SharedPreferencesUtils.getLong(app, file, "coins"));
        assertTrue(SharedPreferencesUtils.getBoolean(app, file, "sound"));
        // Another file does not see the key, and a missing string reads as "".
        assertEquals("", SharedPreferencesUtils.getString(app, SharedPreferencesUtils.KEY_CONFIG, "name"));

        // An empty string is not stored: the old value stays.
        SharedPreferencesUtils.setString(app, file, "name", "");
        assertEquals("factory", SharedPreferencesUtils.getString(app, file, "name"));
        assertEquals("factory", SharedPreferencesUtils.getAllString(app, file).get("name"));

        assertTrue(SharedPreferencesUtils.exists(app, file, "name"));
        SharedPreferencesUtils.delete(app, file, "name");
        assertFalse(SharedPreferencesUtils.exists(app, file, "name"));
        assertEquals("", SharedPreferencesUtils.getString(app, file, "name"));
        // A missing int reads as 0 and a missing boolean as false.
        assertEquals(0, SharedPreferencesUtils.getInt(app, file, "missing"));
        assertFalse(SharedPreferencesUtils.getBoolean(app, file, "missing"));
        assertNull(SharedPreferencesUtils.getAllString(app, file).get("name"));
    }

    @Test
    public void scheduledJobFromTheManifestReportsDone() throws Exception {
        Intent execute = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(execute, 0);
        // Exactly one service must answer the job dispatcher's execute action, and it must be a
        // MyJobService.
        assertEquals(1, services.size());
        Class<?> serviceClass = Class.forName(services.get(0).serviceInfo.name);
        MyJobService service = (MyJobService) Robolectric.buildService(serviceClass.asSubclass(MyJobService.class)).create().get();
        JobParameters job = new JobParameters() {
        };
        // false from onStartJob means no work is left running; false from onStopJob asks for no
        // retry.
        assertFalse(service.onStartJob(job));
        assertFalse(service.onStopJob(job));
    }
}
