/*
 * Runs AdMob for FYAdSDK on behalf of the one Activity given to init, which must come first
 * because every load, view and UI post uses it. Each format pairs an init method, which builds the
 * ad or loader and sends a request, with a show method that does nothing until a fill is held.
 * Fills arrive through FormatListener subclasses or loader callbacks, which update the fields that
 * the show methods read. Callbacks and automatic reloads log with index -1, since only calls from
 * outside carry an index. Show methods record the displayed platform in FYAdSDK, and the native
 * banner's fill callback reads that record to redisplay a fresh ad.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.synodex.a.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that drives the AdMob banner, native banner, interstitial, native interstitial, video
 * interstitial and rewarded video formats. Fills, shows, closes, failures and rewards go to the
 * FYAdSDK listener, and each request, fill, show and click is reported through
 * FYAdSDK.uploadAdLog.
 */
public class AdMobAdManager {
    /**
     * Created lazily by getInstance and kept for the process; destroy clears the fields but leaves
     * the instance in place.
     */
    static AdMobAdManager instance;

    /**
     * Set by init and used to build every ad and view and to post UI work, so it must be set
     * before any init or show call.
     */
    Activity activity;
    /**
     * Set by init; receives the load, fail, show, close and reward callbacks of every format.
     */
    FYAdSDK.AdEventListener adListener;

    /**
     * Runs the reloads that follow a closed ad; destroy drops the pending ones.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    FrameLayout bannerHolder;
    FrameLayout.LayoutParams bannerParams;
    AdView bannerAdView;
    /**
     * True only after a fill has arrived for a banner view; initBanner and destroy reset it, and
     * showBanner does nothing while it is false.
     */
    boolean bannerLoaded = false;

    FrameLayout nativeBannerHolder;
    FrameLayout.LayoutParams nativeBannerParams;
    /**
     * Built once by initNativeBanner and reused for every refresh until destroy nulls it.
     */
    AdLoader nativeBannerLoader;
    /**
     * The newest native banner ad; a new fill destroys the previous one before replacing it.
     */
    UnifiedNativeAd nativeBannerAd;
    /**
     * Wall-clock millis of the last native banner display, or -1 if there has been none since
     * start or destroy.
     */
    long nativeBannerShownTime = -1;

    InterstitialAd interstitialAd;
    /**
     * Follows the same flow as interstitialAd but with its own ad unit and platform value, so the
     * two load and show independently.
     */
    InterstitialAd videoInterstitialAd;

    AdLoader nativeInterstitialLoader;
    /**
     * Holds a filled native interstitial until showNativeInterstitial takes it; null means nothing
     * is ready to show.
     */
    UnifiedNativeAd nativeInterstitialAd;

    /**
     * Keyed by placement id, which is also passed as the ad unit id; a new init for the same
     * placement replaces the entry.
     */
    Map<String, RewardedAd> rewardedAds = new HashMap<>();

    /**
     * synchronized, so two threads that call it first cannot build two instances.
     */
    public static synchronized AdMobAdManager getInstance() {
        if (instance == null) {
            instance = new AdMobAdManager();
        }
        return instance;
    }

    public void init(final Activity activity, FYAdSDK.AdEventListener listener) {
        this.activity = activity;
        this.adListener = listener;
        // Starts the Mobile Ads SDK with the app id held by FYAdSDK, before any ad is requested.
        MobileAds.initialize(activity, FYAdSDK.admobAppId);
    }

    /**
     * Fills in the fields shared by every record and uploads it: adPlatform always holds AdMob's
     * value, the format's own platform value goes into adType, and the ad place is read from
     * FYAdSDK at upload time.
     */
    private static void report(FYAdSDK.AdPlatform adType, int index, AdReport log) {
        log.adPlatform = FYAdSDK.AdPlatform.ADMOB.getValue();
        log.adType = adType.getValue();
        log.adPlace = FYAdSDK.getInstance().getAdPlace();
        log.index = index;
        FYAdSDK.getInstance().uploadAdLog(log);
    }

    /**
     * This helper and the three below each return a fresh record with exactly one counter set to
     * 1; request() marks one request, for example.
     */
    private static AdReport request() {
        AdReport log = new AdReport();
        log.request = 1;
        return log;
    }

    private static AdReport fill() {
        AdReport log = new AdReport();
        log.fill = 1;
        return log;
    }

    private static AdReport show() {
        AdReport log = new AdReport();
        log.show = 1;
        return log;
    }

    private static AdReport click() {
        AdReport log = new AdReport();
        log.click = 1;
        return log;
    }

    /**
     * Hands one format's fill, failure and impression to the FYAdSDK listener and reports its fill
     * and clicks.
     */
    class FormatListener extends AdListener {
        final FYAdSDK.AdType adType;
        final FYAdSDK.AdPlatform platform;

        FormatListener(FYAdSDK.AdType adType, FYAdSDK.AdPlatform platform) {
            this.adType = adType;
            this.platform = platform;
        }

        @Override
        public void onAdLoaded() {
            // The fill is logged with index -1 because the callback has no caller index, and the
            // listener gets an empty placement id.
            report(platform, -1, fill());
            adListener.onAdLoaded(adType, platform, "");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Failures go only to the listener, with the numeric error code as text; no record is
            // uploaded for them.
            adListener.onAdFailed(adType, platform, String.valueOf(errorCode));
        }

        @Override
        public void onAdImpression() {
            // The interstitial subclass also routes onAdOpened here, so an opened interstitial
            // counts as shown.
            adListener.onAdShown(adType, platform, "");
        }

        @Override
        public void onAdClicked() {
            // Clicks are uploaded but are not passed to the listener.
            report(platform, -1, click());
        }
    }

    public void initBanner(final int index) {
        // Each call builds a new AdView and holder, and showBanner waits for a new fill before it
        // acts.
        bannerLoaded = false;
        bannerAdView = new AdView(activity);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(FYAdSDK.admobBannerId);
        bannerHolder = new FrameLayout(activity);
        bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity is read once here, so a later change applies only after the next initBanner.
        bannerParams.gravity = FYAdSDK.getInstance().getBannerGravity();
        bannerHolder.addView(bannerAdView);

        bannerAdView.setAdListener(new FormatListener(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_BANNER) {
            @Override
            public void onAdLoaded() {
                // Set before super, so the flag is already true by the time the FYAdSDK listener
                // hears of the fill.
                bannerLoaded = true;
                super.onAdLoaded();
            }
        });
        bannerAdView.loadAd(new AdRequest.Builder().build());
        // The request is logged with the caller's index as soon as loadAd is called, before any
        // fill.
        report(FYAdSDK.AdPlatform.ADMOB_BANNER, index, request());
    }

    public void showBanner(final int index) {
        // Nothing happens unless a banner has filled and FYAdSDK still wants banners shown.
        if (bannerAdView == null || !bannerLoaded || !FYAdSDK.getInstance().bannerShowing) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A View can have only one parent, so the holder leaves any earlier parent before
                // addContentView; repeated calls move it instead of failing.
                ViewGroup parent = (ViewGroup) bannerHolder.getParent();
                if (parent != null) {
                    parent.removeView(bannerHolder);
                }
                activity.addContentView(bannerHolder, bannerParams);
                // Records that the AdMob banner is on screen; the native banner fill callback
                // compares this value before it redisplays.
                FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.ADMOB_BANNER.getValue());
            }
        });
        // Logged on the calling thread, before the posted UI work has run.
        report(FYAdSDK.AdPlatform.ADMOB_BANNER, index, show());
    }

    public void removeBanner() {
        removeFromParent(bannerHolder);
    }

    /**
     * Null-safe and posted to the UI thread, so a holder can be hidden from any thread; a holder
     * with no parent is left as it is.
     */
    private void removeFromParent(final View view) {
        if (view == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
    }

    /**
     * The loader is built once; later calls, and refreshNativeBanner, request a new ad from it.
     */
    public void initNativeBanner(final int index) {
        // The holder, layout params and loader are made only once, so gravity is fixed by the
        // first call after start or destroy.
        if (nativeBannerLoader == null) {
            nativeBannerHolder = new FrameLayout(activity);
            nativeBannerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            nativeBannerParams.gravity = FYAdSDK.getInstance().getBannerGravity();
            final FormatListener listener = new FormatListener(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER);
            nativeBannerLoader = new AdLoader.Builder(activity, FYAdSDK.admobNativeBannerId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            // The replaced ad is destroyed before its reference is dropped.
                            if (nativeBannerAd != null) {
                                nativeBannerAd.destroy();
                            }
                            nativeBannerAd = ad;
                            listener.onAdLoaded();
                            // A refreshed ad replaces the one on screen.
                            if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                showNativeBanner(-1);
                            }
                        }
                    })
                    .withAdListener(listener)
                    .build();
        }
        refreshNativeBanner(index);
    }

    /**
     * Returns quietly if initNativeBanner has not built the loader; otherwise asks it for one more
     * ad and logs a request.
     */
    public void refreshNativeBanner(int index) {
        if (nativeBannerLoader == null) {
            return;
        }
        nativeBannerLoader.loadAd(new AdRequest.Builder().build());
        report(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index, request());
    }

    public void showNativeBanner(final int index) {
        // Returns when no native ad has filled or when banners are switched off.
        if (nativeBannerAd == null || !FYAdSDK.getInstance().bannerShowing) {
            return;
        }
        // The ad is captured now, so the posted work binds the ad that was current at call time
        // even if a newer fill arrives in the meantime.
        final UnifiedNativeAd ad = nativeBannerAd;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Inflated against the holder for its layout params but not attached, so it can be
                // added after removeAllViews.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.admob_native_banner_ad_unit, nativeBannerHolder, false);
                bindNativeAdView(ad, adView);
                nativeBannerHolder.removeAllViews();
                nativeBannerHolder.addView(adView);
                // The holder is attached only once; later shows just swap its content.
                if (nativeBannerHolder.getParent() == null) {
                    activity.addContentView(nativeBannerHolder, nativeBannerParams);
                }
                // Set on the UI thread when the view goes up, and read through
                // getNativeBannerShownTime.
                nativeBannerShownTime = System.currentTimeMillis();
                FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER.getValue());
            }
        });
        report(FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER, index, show());
    }

    public void removeNativeBanner() {
        removeFromParent(nativeBannerHolder);
    }

    public long getNativeBannerShownTime() {
        return nativeBannerShownTime;
    }

    /**
     * Copies the headline, body and call to action into the layout's views and registers them
     * before setNativeAd, so the SDK knows which views belong to the ad; both native layouts must
     * contain these three ids.
     */
    private static void bindNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.native_ad_title);
        TextView body = adView.findViewById(R.id.native_ad_body);
        Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(ad);
    }

    public void initInterstitial(int index) {
        // Each call replaces the previous InterstitialAd with a new one.
        interstitialAd = loadInterstitial(FYAdSDK.admobInterstitialId, FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL, index);
    }

    public void showInterstitial(int index) {
        showInterstitial(interstitialAd, FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL, index);
    }

    public void initVideoInterstitial(int index) {
        videoInterstitialAd = loadInterstitial(FYAdSDK.admobVideoInterstitialId, FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL, index);
    }

    public void showVideoInterstitial(int index) {
        showInterstitial(videoInterstitialAd, FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL, index);
    }

    /**
     * A closed interstitial requests its next ad 15s later, on the same object.
     */
    private InterstitialAd loadInterstitial(String adUnitId, final FYAdSDK.AdPlatform platform, final int index) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new FormatListener(FYAdSDK.AdType.INTERSTITIAL, platform) {
            @Override
            public void onAdOpened() {
                onAdImpression();
            }

            @Override
            public void onAdClosed() {
                adListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, platform);
                // Posted on the shared handler so that destroy can cancel it; the reload loads
                // into this same object and logs its request with index -1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad.loadAd(new AdRequest.Builder().build());
                        report(platform, -1, request());
                    }
                }, 15000);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
        report(platform, index, request());
        return ad;
    }

    private void showInterstitial(InterstitialAd ad, FYAdSDK.AdPlatform platform, int index) {
        // A missing or unfilled ad is only logged locally, and no show is reported.
        if (ad == null || !ad.isLoaded()) {
            Logger.logSdk(this, "AdMob " + platform + " not loaded");
            return;
        }
        ad.show();
        // Records which interstitial platform is on screen.
        FYAdSDK.getInstance().setInterstitialPlatform(platform.getValue());
        report(platform, index, show());
    }

    public void initNativeInterstitial(final int index) {
        // Built on the first call after start or destroy and reused afterwards, including by the
        // reload that follows a close.
        if (nativeInterstitialLoader == null) {
            final FormatListener listener = new FormatListener(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL);
            nativeInterstitialLoader = new AdLoader.Builder(activity, FYAdSDK.admobNativeInterstitialId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            if (nativeInterstitialAd != null) {
                                nativeInterstitialAd.destroy();
                            }
                            nativeInterstitialAd = ad;
                            // Going through the format listener uploads the fill and tells the
                            // FYAdSDK listener.
                            listener.onAdLoaded();
                        }
                    })
                    .withAdListener(listener)
                    .build();
        }
        nativeInterstitialLoader.loadAd(new AdRequest.Builder().build());
        report(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, index, request());
    }

    /**
     * Covers the activity with the loaded native ad until its close button is tapped; the next ad
     * is requested 15s after that.
     */
    public void showNativeInterstitial(final int index) {
        // Nothing happens until a fill is held.
        if (nativeInterstitialAd == null) {
            return;
        }
        final UnifiedNativeAd ad = nativeInterstitialAd;
        // The field is cleared at once, so the same native ad cannot be shown twice; the next show
        // waits for a new fill.
        nativeInterstitialAd = null;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final FrameLayout holder = new FrameLayout(activity);
                // A white background, so the content underneath does not show through around the
                // ad's views.
                holder.setBackgroundColor(Color.WHITE);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                        .inflate(R.layout.admob_native_ad_unit, holder, false);
                holder.addView(adView);
                adView.findViewById(R.id.admob_native_interstitial_close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) holder.getParent()).removeView(holder);
                        // The ad is destroyed only after its view has left the screen, and the
                        // close is reported after that.
                        ad.destroy();
                        adListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reuses the loader, or rebuilds it after destroy, and logs the
                                // request with index -1.
                                initNativeInterstitial(-1);
                            }
                        }, 15000);
                    }
                });
                // Binding comes before the holder is added, so the ad is complete when it is first
                // drawn.
                bindNativeAdView(ad, adView);
                activity.addContentView(holder, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue());
            }
        });
        report(FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL, index, show());
    }

    /**
     * One RewardedAd per placement; each is shown once, and its close requests the next.
     */
    public void initRewardedVideo(final int index, final String placementId) {
        // Each call makes a new RewardedAd, and put drops any earlier one for the same placement.
        RewardedAd rewardedAd = new RewardedAd(activity, placementId);
        rewardedAds.put(placementId, rewardedAd);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // The fill is logged with index -1; unlike the other formats, the listener gets
                // the placement id instead of an empty string.
                report(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, -1, fill());
                adListener.onAdLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, placementId);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                adListener.onAdFailed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, String.valueOf(errorCode));
            }
        });
        report(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, index, request());
    }

    public void showRewardedVideo(final int index, final String placementId) {
        // For an unknown placement or one with no fill yet, this only logs locally and shows
        // nothing.
        RewardedAd rewardedAd = rewardedAds.get(placementId);
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            Logger.logSdk(this, "AdMob rewarded video not loaded " + placementId);
            return;
        }
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                adListener.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, placementId);
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                // The reward amount passed on is always 1, and the RewardItem is not read;
                // completion is logged as showOver with the index of the show call.
                adListener.onRewardGranted(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, 1);
                AdReport log = new AdReport();
                log.showOver = 1;
                report(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, index, log);
            }

            @Override
            public void onRewardedAdClosed() {
                adListener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO);
                // Loads a replacement for this placement at once, with no delay.
                initRewardedVideo(-1, placementId);
            }
        });
        // The platform is recorded and the show logged as soon as show is called, before the
        // opened callback arrives.
        FYAdSDK.getInstance().setRewardPlatform(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO.getValue());
        report(FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO, index, show());
    }

    /**
     * Drops every ad and pending reload, so that the next init* call starts over.
     */
    public void destroy() {
        // Removes every reload still pending on the handler, including the native interstitial's.
        handler.removeCallbacksAndMessages(null);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (nativeInterstitialAd != null) {
            nativeInterstitialAd.destroy();
        }
        bannerAdView = null;
        bannerLoaded = false;
        // With the loaders nulled, the next initNativeBanner and initNativeInterstitial build them
        // again.
        nativeBannerLoader = null;
        nativeBannerAd = null;
        nativeBannerShownTime = -1;
        interstitialAd = null;
        videoInterstitialAd = null;
        nativeInterstitialLoader = null;
        nativeInterstitialAd = null;
        rewardedAds.clear();
    }
}
