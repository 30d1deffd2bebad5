/*
 * With the config both served and already stored, launching must load one ad of each type and tell
 * the game, through the engine's log, that each type has an ad.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {

    @Test
    public void eachTypeLoadsItsFirstPlatformAndTellsTheGame() throws Exception {
        AppRun.startServerWithStoredConfig(AppRun.config());
        AppRun.launch();

        // Each wait runs the main looper until the game call shows up, failing after a minute.
        AppRun.waitForGame("onAdStatus(BANNER,1)");
        AppRun.waitForGame("onAdStatus(INTERSTITIAL,1)");
        AppRun.waitForGame("onAdStatus(REWARDVIDEO,1)");

        FYAdSDK sdk = FYAdSDK.getInstance();
        assertTrue(sdk.isLoadedBanner());
        assertTrue(sdk.isLoadedInterstitial());
        assertTrue(sdk.isLoadedReawrdVideo());
        // The config's order puts AdMob first; the platforms after it are not asked while it is loaded.
        assertTrue(sdk.hasLoadedBanner(FYAdSDK.AdPlatform.ADMOB_BANNER.getValue()));
        assertFalse(sdk.hasLoadedBanner(FYAdSDK.AdPlatform.FBADS_BANNER.getValue()));
        assertTrue(sdk.hasLoadedInterstitial(FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL.getValue()));
        assertTrue(sdk.hasLoadedPlacement(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO.getValue(), "rewarded-1"));
    }
}
