/*
 * Drives an AdMob banner through show and close in a launched activity, then checks the no-ad path
 * once banners are switched off. Every step waits on a game call or on the view tree under the
 * activity's content view, which findAdView searches.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Searches the view tree depth-first, taking children in index order, and returns the first
     * Google AdView. A Facebook banner view is a different class, so it never matches itself. Null
     * means no AdMob view is attached under the given view.
     */
    static AdView findAdView(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = findAdView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void admobBannerShowsInTheActivityAndCloses() throws Exception {
        BackendServer server = AppRun.startServerWithStoredConfig(AppRun.config());
        Activity activity = AppRun.launch().get();
        View content = activity.findViewById(android.R.id.content);
        AppRun.waitForGame("onAdStatus(BANNER,1)");

        FYAdSDK.getInstance().showBannerAd();
        AppRun.waitForGame("onImpression(BANNER,ADMOB_BANNER)");
        assertNotNull(findAdView(content));
        // The platform the SDK gives for the shown banner must be AdMob's, compared by its int
        // value.
        assertEquals(FYAdSDK.AdPlatform.ADMOB_BANNER.getValue(), FYAdSDK.getInstance().getBannerPlatform());

        FYAdSDK.getInstance().closeBannerAd();
        // Closing is confirmed by waiting until findAdView finds nothing under the content view.
        AppRun.waitFor("the banner to go", () -> findAdView(content) == null);

        // With banners switched off there is none to show: the game is told, and a noAd report goes out.
        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.BANNER, false);
        FYAdSDK.getInstance().showBannerAd();
        AppRun.waitForGame("onClose(BANNER,NOAD)");
        assertNull(findAdView(content));
        AppRun.waitForReport(server, "noAd");
    }
}
