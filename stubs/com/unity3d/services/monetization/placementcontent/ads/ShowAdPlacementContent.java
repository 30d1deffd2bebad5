// Stand-in for Unity Ads' ShowAdPlacementContent: shows the ad, which runs to completion at once.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId);
    }

    /**
     * The activity is ignored; the finish is always COMPLETED, never SKIPPED or ERROR.
     */
    public void show(Activity activity, IShowAdListener listener) {
        UnityMonetization.shown(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdStarted(placementId);
            listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
            UnityMonetization.makeReady(placementId);
        });
    }
}
