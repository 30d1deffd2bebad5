// Stand-in for Google Mobile Ads' UnifiedNativeAd: the loaded native ad's texts; its impression and clicks go
// to the AdListener of the AdLoader that loaded it.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    final String adUnitId;
    final AdListener listener;
    boolean destroyed;

    public UnifiedNativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Advertiser " + adUnitId;
    }

    public String getBody() {
        return "Ad for " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void recordImpression(Bundle bundle) {
        if (!destroyed) {
            listener.onAdImpression();
        }
    }

    public void performClick(Bundle bundle) {
        if (!destroyed) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
