package com.facebook.ads;

/** Hands an ad's listener the network's no-fill answer, as Audience Network does when it has no ad. */
public class NoFill {

    public static void answer(NativeAdBase ad) {
        ad.listener.onError(ad, AdError.NO_FILL);
    }

    public static void answer(InterstitialAd ad) {
        ad.listener.onError(ad, AdError.NO_FILL);
    }

    public static void answer(AdView ad) {
        ad.listener.onError(ad, AdError.NO_FILL);
    }
}
