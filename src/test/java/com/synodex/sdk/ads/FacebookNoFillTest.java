/*
 * Checks that a no-fill answer to each Facebook format (banner, native banner and interstitial)
 * makes the SDK request that format again. Key "0" of the config's adSequeue lists only the
 * Facebook banner and key "1" only the Facebook interstitial. The native banner is started by
 * hand. After the banner is shown, NoFill answers all three ads. The test then waits for a new
 * banner view on screen and for adlog reports of new requests.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;

import com.facebook.ads.NoFill;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookNoFillTest {

    /**
     * True once any received report's adlog names the format's value as adType, with request 1 and
     * index -1. This test takes those fields as a fresh request for that format.
     */
    static boolean requestedAgain(BackendServer server, FYAdSDK.AdPlatform format) {
        return server.reports.stream().map(r -> r.optJSONObject("adlog")).anyMatch(log ->
                log.optInt("adType") == format.getValue() && log.optInt("request") == 1 && log.optInt("index") == -1);
    }

    @Test
    public void noFillRequestsEachFacebookFormatAgain() throws Exception {
        JSONObject config = AppRun.config();
        JSONObject order = config.getJSONObject("adParams").getJSONObject("adSequeue");
        order.put("0", new JSONArray().put(FYAdSDK.AdPlatform.FBADS_BANNER.getValue()));
        order.put("1", new JSONArray().put(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue()));
        BackendServer server = AppRun.startServerWithStoredConfig(config);
        AppRun.launch();
        AppRun.waitForGame("onAdStatus(INTERSTITIAL,1)");
        AppRun.waitForGame("onAdStatus(BANNER,1)");
        FYAdSDK.getInstance().showBannerAd();
        AppRun.waitForGame("onImpression(BANNER,FBADS_BANNER)");
        // The native banner too, as the banner check starts the next platform in the order.
        FYAdSDK.getInstance().initBanner(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue(), 1);
        FacebookAdManager facebook = FacebookAdManager.getInstance();
        AppRun.waitFor("the native banner", () -> FYAdSDK.getInstance().hasLoadedBanner(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()));

        // The shown banner's holder is kept so the test can check that it leaves the screen once a
        // new holder takes its place.
        FrameLayout shownBanner = facebook.bannerHolder;
        NoFill.answer(facebook.bannerAdView);
        NoFill.answer(facebook.nativeBannerAd);
        NoFill.answer(facebook.interstitialAd);

        // The banner's new view takes the shown one's place on screen.
        AppRun.waitFor("the new banner on screen", () -> facebook.bannerHolder != shownBanner && facebook.bannerHolder.getParent() != null);
        assertNull(shownBanner.getParent());
        AppRun.waitFor("the native banner requested again", () -> requestedAgain(server, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER));
        AppRun.waitFor("the interstitial requested again", () -> requestedAgain(server, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL));
    }
}
