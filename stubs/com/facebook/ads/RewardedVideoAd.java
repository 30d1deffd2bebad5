// Stand-in for Audience Network's RewardedVideoAd: fills every request; a show plays through at once and
// completes.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    final String placementId;
    RewardedVideoAdListener listener;
    RewardData rewardData;
    boolean loaded;
    boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The reward data is only stored here; the real RewardedVideoAd passes it on for server-side
     * reward checks.
     */
    public void setRewardData(RewardData rewardData) {
        this.rewardData = rewardData;
    }

    public void loadAd() {
        AudienceNetworkAds.post(() -> {
            if (!destroyed) {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(() -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
