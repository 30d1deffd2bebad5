// Stand-in for Google Mobile Ads' AdLoader: loads native ads, and fills every request.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    final String adUnitId;
    final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    final AdListener listener;

    AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.loadedListener = builder.loadedListener;
        this.listener = builder.listener;
    }

    /**
     * The request is ignored; unlike the real SDK, no network load happens and onAdFailedToLoad is
     * never called.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId, listener)));
    }

    public static class Builder {
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
