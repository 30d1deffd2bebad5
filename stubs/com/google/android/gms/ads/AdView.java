// Stand-in for Google Mobile Ads' AdView: a banner that fills every request and records its impression once it
// is on screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdSize adSize;
    String adUnitId;
    AdListener listener;
    boolean loaded;
    boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onAdClicked());
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The real AdView throws if the ad size or unit id is unset before loading, but this stub
     * checks neither.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            if (!destroyed) {
                loaded = true;
                listener.onAdLoaded();
                if (isAttachedToWindow()) {
                    listener.onAdImpression();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            MobileAds.post(() -> listener.onAdImpression());
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
