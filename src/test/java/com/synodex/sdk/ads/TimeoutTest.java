/*
 * Checks that with timeoutMillis at 500, the loaded AdMob interstitial is dropped soon after the
 * game hears it is ready, and the game then hears it is gone.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeoutTest {

    @Test
    public void loadedAdPastTheTimeoutIsDroppedAndTheGameTold() throws Exception {
        AppRun.startServerWithStoredConfig(AppRun.config());
        // Set before launch so the short timeout holds from the first load.
        FYAdSDK.getInstance().timeoutMillis = 500;
        AppRun.launch();
        AppRun.waitForGame("onAdStatus(INTERSTITIAL,1)");

        AppRun.waitForGame("onAdStatus(INTERSTITIAL,0)");
        assertFalse(RequestCapTest.contains(FYAdSDK.getInstance().getInterstitialPlatforms(), FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL));
        // Banners are not timed out.
        assertTrue(FYAdSDK.getInstance().isLoadedBanner());
    }
}
