/*
 * Shows an AdMob interstitial and checks that the game hears its impression before its close. It
 * then checks that a second show straight after is refused with a NOAD close.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void admobInterstitialPlaysThroughAndPlayIntervalHoldsTheNextBack() throws Exception {
        AppRun.startServerWithStoredConfig(AppRun.config());
        AppRun.launch();
        AppRun.waitForGame("onAdStatus(INTERSTITIAL,1)");

        FYAdSDK.getInstance().showInterstitialAd();
        AppRun.waitForGame("onClose(INTERSTITIAL,ADMOB_INTERSTITIAL)");
        List<String> calls = AppRun.gameCalls();
        int impression = calls.indexOf("onImpression(INTERSTITIAL,ADMOB_INTERSTITIAL)");
        // indexOf gives -1 for a missing call, so the impression needs the >= 0 check; the close
        // is already known to be present from the wait above. The call list is the failure
        // message.
        assertTrue(calls.toString(), impression >= 0 && impression < calls.indexOf("onClose(INTERSTITIAL,ADMOB_INTERSTITIAL)"));

        // The config's play interval (30s) has not passed: the second show is held back.
        FYAdSDK.getInstance().showInterstitialAd();
        assertTrue(AppRun.gameGot("onClose(INTERSTITIAL,NOAD)"));
    }
}
