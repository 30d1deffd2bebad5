// Stand-in for Audience Network's AdView: a banner that fills every request and logs its impression once it is on screen.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    final String placementId;
    AdListener listener;
    boolean loaded;
    boolean destroyed;

    /**
     * The AdSize is ignored in this stub; the real AdView sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
            if (isAttachedToWindow()) {
                listener.onLoggingImpression(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            AudienceNetworkAds.post(() -> listener.onLoggingImpression(this));
        }
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
