/*
 * Checks that a config fetched from the back end is saved encrypted under "ad_v2" and that the
 * next launch reads it into FYAdSDK, including the platform order for each ad type, the play
 * intervals and the ad ids.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.synodex.sdk.ads.util.DesCipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void fetchedConfigIsStoredEncryptedAndAppliedAtTheNextStart() throws Exception {
        JSONObject config = AppRun.config();
        AppRun.startServer(config.toString());
        AppRun.launch();
        Context app = RuntimeEnvironment.getApplication();
        AppRun.waitFor("the stored config", () -> !app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ad_v2", "").isEmpty());
        String stored = app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ad_v2", "");
        // Decrypting the stored text and serialising it again must give exactly the served config.
        assertEquals(config.toString(), new JSONObject(DesCipher.decrypt(stored)).toString());

        // The second launch finds the stored copy and applies it.
        AppRun.launch();

        FYAdSDK sdk = FYAdSDK.getInstance();
        assertFalse(sdk.isTest());
        assertArrayEquals(new int[]{1, 13, 2, 6}, sdk.getBannerPlatforms());
        assertArrayEquals(new int[]{3, 7, 11, 15, 4, 12}, sdk.getInterstitialPlatforms());
        assertArrayEquals(new int[]{14, 8, 5}, sdk.getRewardVideoPlatforms());
        assertArrayEquals(new int[]{0, 30000, 0}, sdk.playIntervals);
        assertEquals("rewarded-1", FYAdSDK.admobBannerId);
        assertEquals("rewarded-1", FYAdSDK.unityGameId);
    }
}
