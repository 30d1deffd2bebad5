/*
 * Wraps the Unity monetization library for two placements, a rewarded video and a plain video
 * reported as an interstitial. Each step goes to the SDK's event listener and is also uploaded as
 * an AdReport. The shared instance must first get an Activity and a listener through setup. Then
 * initUnityAds starts the library, and later showRewardVideo or showVideo display a placement once
 * the library reports it ready. Load, start and finish arrive on library callbacks, and each
 * builds an AdReport with one counter set to 1 and passes it to FYAdSDK.uploadAdLog.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * UnityAds 广告控制
 *
 */
public class UnityAdsHandler {

    /**
     * Lazily created shared instance. The load callback reaches the listener through it, so setup
     * must be called on this instance before initialization.
     */
    static UnityAdsHandler instance;

    /**
     * synchronized, so concurrent first calls create only one handler.
     */
    public static synchronized UnityAdsHandler getInstance() {
        if (instance == null) {
            instance = new UnityAdsHandler();
        }
        return instance;
    }

    /**
     * Both are set by setup and used later by initialization and showing. They stay null until
     * setup runs.
     */
    Activity activity;
    FYAdSDK.AdEventListener callback;

    public void setup(Activity activity, FYAdSDK.AdEventListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Compared, ignoring case, with the placement ids the library reports in its callbacks.
     */
    public static String rewardPlacementId = "rewardedVideo";
    public static String videoPlacementId = "video";

    private static boolean loggingEnabled = true;
    private static boolean autoShow = true;

    /**
     * Marks that initUnityAds has run, not that any placement content has loaded. resetReady
     * clears it.
     */
    boolean ready = false;

    /**
     * Starts the library with the shared game id and test-mode flag. Then, without waiting for any
     * callback, it uploads one request record for each placement, both carrying the given index.
     */
    public void initUnityAds(int delay, final int index) {

        UnityMonetization.initialize(activity, FYAdSDK.unityGameId, new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

                // Fires when a placement has content, and the id picks which ad type is reported
                // as loaded and filled. Ids matching neither placement are ignored.
                if (placementId.equalsIgnoreCase(rewardPlacementId)) {
                    // Reads the listener from the shared instance when the callback fires, so
                    // setup must have given it a listener by then.
                    UnityAdsHandler.getInstance().callback.onAdLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO, FYAdSDK.unityGameId);
                    AdReport log = new AdReport();
                    log.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                    // adType holds the placement's platform value, not an AdType value, while
                    // adPlatform holds the general Unity platform value.
                    log.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                    log.adPlace = FYAdSDK.getInstance().getAdPlace();
                    log.fill = 1;
                    FYAdSDK.getInstance().uploadAdLog(log);
                } else if (placementId.equalsIgnoreCase(videoPlacementId)) {
                    // The video placement reports as an interstitial and passes an empty game id,
                    // unlike the rewarded branch.
                    UnityAdsHandler.getInstance().callback.onAdLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.UNITYADS_VIDEO, "");
                    AdReport log = new AdReport();
                    log.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                    log.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                    log.adPlace = FYAdSDK.getInstance().getAdPlace();
                    log.fill = 1;
                    FYAdSDK.getInstance().uploadAdLog(log);
                }

            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError error, String s) {
                // Service errors are only logged. No listener call or report follows.
                Logger.logSdk(this, "UnityAds onUnityServicesError " + s + " " + error );
            }

            @Override
            public void onPlacementContentStateChange(String newFinalState, PlacementContent finalState, UnityMonetization.PlacementContentState previousPlacementContentState, UnityMonetization.PlacementContentState newPlacementContentState) {
            }
        }, FYAdSDK.TEST_MODE);

        // These request records go out as soon as initialize returns, before any content has
        // loaded.
        AdReport rewardVideoRequestLog = new AdReport();
        rewardVideoRequestLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
        rewardVideoRequestLog.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
        rewardVideoRequestLog.adPlace = FYAdSDK.getInstance().getAdPlace();
        rewardVideoRequestLog.index = index;
        rewardVideoRequestLog.request = 1;
        FYAdSDK.getInstance().uploadAdLog(rewardVideoRequestLog);

        AdReport videoRequestLog = new AdReport();
        videoRequestLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
        videoRequestLog.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
        videoRequestLog.adPlace = FYAdSDK.getInstance().getAdPlace();
        videoRequestLog.request = 1;
        videoRequestLog.index = index;
        FYAdSDK.getInstance().uploadAdLog(videoRequestLog);
        ready = true;
    }


    public void showRewardVideo(final int index) {
        showPlacement(rewardPlacementId, index);
    }

    public void showVideo(final int index) {
        showPlacement(videoPlacementId, index);
    }

    public void showPlacement(final String placementId, final int index) {

        // Nothing happens unless the library reports the placement ready and its content type is
        // SHOW_AD. Neither failing case calls the listener or uploads a report.
        if (UnityMonetization.isReady(placementId)) {
            final PlacementContent placementContent = UnityMonetization.getPlacementContent(placementId);
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                // The cast is valid only because the type string was checked just above.
                ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;

                if (rewardPlacementId.equalsIgnoreCase(placementId)) {
                    // Tells the SDK which platform value the coming reward belongs to, before the
                    // ad starts.
                    FYAdSDK.getInstance().setRewardPlatform(FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue());
                } else if (videoPlacementId.equalsIgnoreCase(placementId)) {
                    FYAdSDK.getInstance().setRewardPlatform(FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue());
                }

                // the listener checks the requested placementId, not the one it is called with
                showAdPlacementContent.show(activity, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String startedPlacementId) {

                        // One show record per start. Any placement other than the rewarded one is
                        // counted as video.
                        AdReport log = new AdReport();
                        log.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                        if (rewardPlacementId.equalsIgnoreCase(placementId)) {
                            log.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                        } else {
                            log.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                        }
                        log.adPlace = FYAdSDK.getInstance().getAdPlace();
                        log.show = 1;
                        log.index = index;
                        FYAdSDK.getInstance().uploadAdLog(log);

                        // The same rule picks the listener's ad type: rewarded gives REWARDVIDEO,
                        // anything else gives INTERSTITIAL.
                        if (rewardPlacementId.equalsIgnoreCase(placementId)) {
                            UnityAdsHandler.this.callback.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO, FYAdSDK.unityGameId);
                        } else {
                            UnityAdsHandler.this.callback.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.UNITYADS_VIDEO, FYAdSDK.unityGameId);
                        }


                        {
                            // Each start uploads new request records for both placements again, so
                            // one show adds a request record for each of them.
                            AdReport rewardVideoRequestLog = new AdReport();
                            rewardVideoRequestLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                            rewardVideoRequestLog.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                            rewardVideoRequestLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                            rewardVideoRequestLog.index = index;
                            rewardVideoRequestLog.request = 1;
                            FYAdSDK.getInstance().uploadAdLog(rewardVideoRequestLog);

                            AdReport videoRequestLog = new AdReport();
                            videoRequestLog.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                            videoRequestLog.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                            videoRequestLog.adPlace = FYAdSDK.getInstance().getAdPlace();
                            videoRequestLog.request = 1;
                            videoRequestLog.index = index;
                            FYAdSDK.getInstance().uploadAdLog(videoRequestLog);
                        }

                    }

                    @Override
                    public void onAdFinished(String finishedPlacementId, UnityAds.FinishState result) {

                        // Only the rewarded placement grants a reward. The amount is 1 when the
                        // finish state is COMPLETED and 0 for any other state, and onRewardGranted
                        // is called before onAdClosed.
                        if (rewardPlacementId.equalsIgnoreCase(placementId)) {

                            boolean completed = false;
                            if (result == UnityAds.FinishState.COMPLETED) {
                                completed = true;
                            }
                            UnityAdsHandler.this.callback.onRewardGranted(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO, completed ? 1 : 0);
                            UnityAdsHandler.this.callback.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO);
                            AdReport log = new AdReport();
                            log.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                            log.adType = FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue();
                            log.adPlace = FYAdSDK.getInstance().getAdPlace();
                            log.showOver = 1;
                            FYAdSDK.getInstance().uploadAdLog(log);

                        } else if (videoPlacementId.equalsIgnoreCase(placementId)) {
                            // The video placement uploads its finish record first and then reports
                            // closed, with no reward call.
                            AdReport log = new AdReport();
                            log.adPlatform = FYAdSDK.AdPlatform.UNITYADS.getValue();
                            log.adType = FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue();
                            log.adPlace = FYAdSDK.getInstance().getAdPlace();
                            log.showOver = 1;
                            FYAdSDK.getInstance().uploadAdLog(log);

                            UnityAdsHandler.this.callback.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.UNITYADS_VIDEO);
                        }
                    }


                });
            }
        }
    }

    public void resetReady() {
        // Clears only the flag; library state and the listener are left untouched.
        this.ready = false;
    }

}
