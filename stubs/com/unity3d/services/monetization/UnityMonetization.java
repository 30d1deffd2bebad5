// Stand-in for Unity Ads' UnityMonetization: after initialize, the placements "video" and
// "rewardedVideo" become ready (on the main thread); a shown one plays through at once and is
// ready again afterwards.
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityMonetization {
    public enum PlacementContentState {
        READY, WAITING, NOT_AVAILABLE
    }

    static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    static final Map<String, PlacementContent> ready = new HashMap<>();
    static IUnityMonetizationListener listener;

    /**
     * The gameId and testMode are ignored, and unlike the real SDK, onUnityServicesError is never
     * called.
     */
    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        UnityMonetization.listener = listener;
        for (String placementId : PLACEMENTS) {
            makeReady(placementId);
        }
    }

    public static void makeReady(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            PlacementContent content = new ShowAdPlacementContent(placementId);
            ready.put(placementId, content);
            listener.onPlacementContentReady(placementId, content);
        });
    }

    public static boolean isReady(String placementId) {
        return ready.containsKey(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return ready.get(placementId);
    }

    public static void shown(String placementId) {
        ready.remove(placementId);
    }
}
