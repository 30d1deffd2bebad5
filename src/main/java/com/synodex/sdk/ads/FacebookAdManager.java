/*
 * Runs Facebook Audience Network ads for one Activity through a process-wide singleton, covering
 * five formats: banner, native banner, interstitial, native interstitial and rewarded video. Each
 * format has an init method that builds the SDK ad object and its listener and then requests an
 * ad, plus a show method that attaches a view to the Activity's content view or calls the SDK's
 * show. The listener callbacks pass load, failure, impression, close and reward events to the
 * FYAdSDK.AdEventListener given to init. Request, fill, show, click and completion counts go to
 * FYAdSDK.uploadAdLog as AdReport records. A NO_FILL error makes the format request again at once.
 * After an interstitial, native interstitial or rewarded video closes, a reload is scheduled on
 * the single-thread scheduler, and destroy tears the ads down and resets the loading state so the
 * init methods can build them again.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.synodex.a.R;
import com.synodex.sdk.ads.util.AppUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * All ad and view state lives in plain instance fields with no locking. View changes are posted
 * with runOnUiThread, while flags, timestamps and log uploads happen on whichever thread called
 * the method or fired the callback.
 */
public class FacebookAdManager {
    /**
     * Created lazily by getInstance and never cleared, so the same object, and its fields, survive
     * destroy.
     */
    static FacebookAdManager instance;

    /**
     * Host Activity stored by init; every view here is built with it and attached through
     * addContentView, so init must run before any other method.
     */
    Activity activity;
    /**
     * Receives every load, failure, impression, close and reward event; the listeners call it
     * without a null check, which again requires init to have run.
     */
    FYAdSDK.AdEventListener adListener;

    InterstitialAd interstitialAd;

    /**
     * Native interstitial state: a white FrameLayout wraps the inflated unit and is shown full
     * screen; initNativeInterstitial replaces the holder, view, AdChoices container and ad on
     * every call.
     */
    FrameLayout nativeInterstitialHolder;
    FrameLayout.LayoutParams nativeInterstitialParams;
    LinearLayout nativeInterstitialView;
    LinearLayout nativeInterstitialChoicesContainer;
    AdChoicesView nativeInterstitialChoicesView;
    NativeAd nativeInterstitialAd;

    /**
     * The banner AdView sits inside this holder so the whole banner can be attached to and
     * detached from the content view as one child.
     */
    FrameLayout bannerHolder;
    FrameLayout.LayoutParams bannerParams;
    AdView bannerAdView;

    /**
     * Built once by initNativeBanner and kept between shows; destroy sets it back to null so a
     * later initNativeBanner builds a new one.
     */
    private FrameLayout nativeBannerHolder;
    private FrameLayout.LayoutParams nativeBannerParams;
    private LinearLayout nativeBannerView;
    /**
     * Slot in the native banner layout where the AdChoices icon is inserted at index 0 on the
     * first show.
     */
    private RelativeLayout nativeBannerChoicesContainer;
    AdChoicesView nativeBannerChoicesView;

    private boolean adLoadEnabled=true;
    private boolean adShowEnabled=true;
    private boolean nativeInterstitialReady=true;
    private boolean rewardVideoReady=true;
    private boolean bannerReady=true;
    /**
     * Created once in initNativeBanner; showNativeBanner compares it by identity with loadedAd to
     * tell whether it has finished loading.
     */
    NativeBannerAd nativeBannerAd=null;
    /**
     * Last ad passed to the native banner's onAdLoaded; until the first successful load it stays
     * null, so showNativeBanner returns early.
     */
    private Ad loadedAd=null;
    /**
     * True while the native banner holder has been added to the content view; it keeps
     * showNativeBanner from adding the holder and unit twice, and removeNativeBanner clears it.
     */
    private boolean nativeBannerShown =false;

    /**
     * Rewarded ads keyed by placement ID: initRewardedVideo destroys and replaces the entry for
     * its key, showRewardedVideo reads it, and destroy destroys each value.
     */
    Map<String, RewardedVideoAd> rewardedVideoAds = new HashMap<>();

    //记录本次原生广告展示时间
    long nativeBannerShownTime =-1;
    /**
     * Wall-clock milliseconds of the last showBanner call that passed its checks; -1 until then
     * and again after destroy.
     */
    long bannerShownTime =-1;

    /**
     * A single thread runs the delayed reloads, so scheduled tasks execute off the UI thread.
     * destroy replaces it.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * The class lock makes the lazy creation happen once even when several threads call this
     * first.
     */
    public static synchronized FacebookAdManager getInstance() {
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        return instance;
    }

    /**
     * Stores the Activity and listener, initializes the Audience Network SDK with the Activity and
     * passes FYAdSDK.TEST_MODE to the SDK's test mode setting.
     */
    public void init(final Activity activity, FYAdSDK.AdEventListener listener) {
        this.activity = activity;
        this.adListener = listener;
        AudienceNetworkAds.initialize(this.activity);
        AdInternalSettings.setTestMode(FYAdSDK.TEST_MODE);
    }

    /**
     * Set true once initNativeBanner has built the ad; it both blocks a second initNativeBanner
     * and lets reloadNativeBanner proceed, and only destroy sets it back to false.
     */
    boolean nativeBannerLoading=false;
    /**
     * Builds the native banner holder, layout and ad once, then requests the first ad through
     * reloadNativeBanner with the caller's index for the request record.
     */
    public void initNativeBanner(final int index) {

        if(!nativeBannerLoading) {
            if (nativeBannerHolder == null) {
                // Must be set before the reloadNativeBanner call below, whose guard returns
                // without loading while this flag is false.
                nativeBannerLoading=true;
                nativeBannerHolder = new FrameLayout(activity);
                nativeBannerHolder.setId(1004);
                // Full width and wrap height, placed at the gravity FYAdSDK uses for banners, for
                // example the top or bottom edge of the screen.
                nativeBannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                nativeBannerParams.gravity = FYAdSDK.getInstance().getBannerGravity();
                // Inflated with attachToRoot false, so the unit is not yet inside the holder;
                // showNativeBanner adds it on the first display.
                nativeBannerView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fb_native_banner_ad_unit, nativeBannerHolder, false);
                nativeBannerChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);

                nativeBannerAd = new NativeBannerAd(activity, FYAdSDK.fbNativeBannerId);

                // Set a listener to get notified on changes or when the user interact with the ad.
                nativeBannerAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        Logger.logSdk(this, "FB Native ad finished downloading all assets.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adListener.onAdFailed(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, AppUtils.trimOrEmpty(adError.getErrorMessage()));
                        if (adError == AdError.NO_FILL) {
                            //重新请求即可
                            reloadNativeBanner(-1);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Makes nativeBannerAd == loadedAd true, which is the condition
                        // showNativeBanner checks before displaying.
                        loadedAd = ad;
                        // When the native banner is the banner platform FYAdSDK currently has
                        // selected, it is displayed at once, and showNativeBanner uploads the show
                        // record; otherwise only a fill record is uploaded here.
                        if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                            //展示原生广告
                            showNativeBanner(-1);
                        } else{
                            AdReport log = new AdReport();
                            log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                            log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
                            log.fill = 1;
                            FYAdSDK.getInstance().uploadAdLog(log);
                        }
                        // The listener hears about the load in both branches, whether or not the
                        // banner was displayed.
                        adListener.onAdLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Logger.logSdk(this, "FB Native ad clicked!");
                        AdReport log = new AdReport();
                        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                        log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
                        log.adPlace = FYAdSDK.getInstance().getAdPlace();
                        log.click = 1;
                        FYAdSDK.getInstance().uploadAdLog(log);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // The SDK's impression callback is what reports the banner as shown to the
                        // listener; showNativeBanner itself only uploads a show record.
                        Logger.logSdk(this, "FB Native ad impression logged!");
                        adListener.onAdShown(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_NATIVEBANNER, "");
                    }
                });

                reloadNativeBanner(index);
            }
        }
    }

    /**
     * With no AdView yet, initBanner builds one and calls back here, so on that second pass
     * bannerAdView is set and the else branch loads; a request record is uploaded only when loadAd
     * is actually called.
     */
    public void refreshBanner(int index){
        if(bannerAdView==null){
            initBanner(index);
        }else{
            bannerAdView.loadAd();
            AdReport log = new AdReport();
            log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            log.adType = FYAdSDK.AdPlatform.FBADS_BANNER.getValue();
            log.request = 1;
            log.index = index;
            FYAdSDK.getInstance().uploadAdLog(log);
        }
    }

    /**
     * Returns without loading until initNativeBanner has set nativeBannerLoading, so
     * nativeBannerAd has been created before loadAd runs; after destroy the flag is false again
     * and calls are ignored.
     */
    public void reloadNativeBanner(int index){
        if(!nativeBannerLoading){
            return;
        }

        nativeBannerAd.loadAd();

        AdReport log = new AdReport();
        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
        log.request = 1;
        log.index = index;
        FYAdSDK.getInstance().uploadAdLog(log);
    }

    /**
     * Detaches the native banner on the UI thread but keeps the ad, holder and unit, so a later
     * showNativeBanner can attach them again; only the posting is guarded by the outer try.
     */
    public void removeNativeBanner() {
        try {
            if (nativeBannerHolder == null) return;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Cleared before the parent check, so the next show re-adds the views even
                        // when the holder had no parent.
                        nativeBannerShown = false;
                        ViewGroup parent = (ViewGroup) nativeBannerHolder.getParent();
                        if (parent != null) {
                            Logger.logSdk(this, "FB  remove fb native banner");
                            parent.removeView(nativeBannerHolder);
                            // The unit is taken out of the holder too; showNativeBanner adds it
                            // again, which would fail if it still had a parent.
                            nativeBannerHolder.removeView(nativeBannerView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded native banner when FYAdSDK says banners are showing, attaching the views
     * once and rebinding the ad on each call; the show record is uploaded on the calling thread
     * right after posting, so it is sent even if the UI block later throws.
     */
    public void showNativeBanner(final int index) {
        // Returns unless the ad has loaded (same object as loadedAd), the holder exists and the
        // AdChoices container was found in the layout.
        if (nativeBannerAd == null || nativeBannerAd != loadedAd || nativeBannerHolder==null || nativeBannerChoicesContainer==null)
            return;

        if(FYAdSDK.getInstance().bannerShowing==false){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The holder and unit are attached only on the first show after init or
                    // removeNativeBanner; later calls only refresh the binding and the timestamp.
                    if(!nativeBannerShown) {
                        nativeBannerShown = true;
                        activity.addContentView(nativeBannerHolder, nativeBannerParams);
                        nativeBannerHolder.addView(nativeBannerView);
                    }
                    // Updated on every display, not only on the first attach, so
                    // getNativeBannerShownTime returns the most recent one.
                    nativeBannerShownTime=System.currentTimeMillis();
                    // Marks the native banner as the active banner platform, which the listener's
                    // onAdLoaded checks for later loads.
                    FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue());

                    // Drops the previous registerViewForInteraction binding before
                    // bindNativeBannerViews registers the unit again for this show.
                    nativeBannerAd.unregisterView();
                    boolean top_right=true;

                    // Add the AdChoices icon
                    if(nativeBannerChoicesView==null){
                        nativeBannerChoicesView = new AdChoicesView(activity, nativeBannerAd, top_right);
                        if(nativeBannerChoicesContainer!=null)nativeBannerChoicesContainer.addView(nativeBannerChoicesView, 0);
                    }

                    bindNativeBannerViews(nativeBannerAd, nativeBannerView);

                    // The touch listener only logs which part of the ad was pressed; returning
                    // false leaves the event unconsumed, so normal click handling still runs.
                    nativeBannerAd.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event){
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                int id = v.getId();
                                if (id == R.id.native_ad_call_to_action) {
                                    Logger.logSdk(this, "FB Call to action button clicked");
                                } else if (id == R.id.native_icon_view) {
                                    Logger.logSdk(this, "FB Main image clicked");
                                } else {
                                    Logger.logSdk(this, "FB Other ad component clicked");
                                }
                            }
                            return false;
                        }
                    });
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Uploaded with the current ad place and the caller's index (-1 when the show came from
        // onAdLoaded).
        AdReport log = new AdReport();
        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue();
        log.adPlace = FYAdSDK.getInstance().getAdPlace();
        log.show = 1;
        log.index = index;
        FYAdSDK.getInstance().uploadAdLog(log);
    }

    //展示原生广告
    private void bindNativeBannerViews(NativeBannerAd ad, View adView) {
        // 获取广告信息，显示到对应的view上，包括标题等
        TextView nativeAdTitle      = adView.findViewById(R.id.native_ad_title);
        // Copies the advertiser name, social context and sponsored label from the ad into the
        // native banner layout, then registers the unit with the SDK.
        TextView socialContext      = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel     = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon     = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


        // Setting the Text
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        socialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is listed as clickable for the native banner.
        clickableViews.add(nativeAdCallToAction);
        // The whole unit is registered with nativeAdIcon as the icon view, which lets the SDK
        // track impressions and clicks for it.
        ad.registerViewForInteraction(
                adView,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Builds the interstitial and its listener once and requests the first ad; later loads come
     * from loadInterstitial calls in the listener, and a second call does nothing until destroy
     * clears interstitialLoading and interstitialAd.
     */
    public void initInterstitial(final int index) {
        if(!interstitialLoading) {
            if(interstitialAd==null) {
                interstitialLoading=true;
                interstitialAd = new InterstitialAd(activity, FYAdSDK.fbInterstitialId);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Logger.logSdk(this, "FB  interstitialAd onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After the close is reported, the next load is scheduled 15 seconds later
                        // on the scheduler thread, so loadInterstitial runs off the UI thread
                        // there.
                        adListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL);
                        //关闭插页广告，15s后重新加载
                        Logger.logSdkLogic(this, "15s后重新加载FBInterstitialAd");
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                loadInterstitial(-1);
                            }
                        }, 15, TimeUnit.SECONDS);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // For NO_FILL the same InterstitialAd object is asked to load again
                        // immediately with index -1; any other error stops reloading.
                        adListener.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, AppUtils.trimOrEmpty(adError.getErrorMessage()));
                        if (adError == AdError.NO_FILL) {
                            //重新请求即可
                            loadInterstitial(-1);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A fill record goes up before the listener is told the interstitial is
                        // ready.
                        AdReport log = new AdReport();
                        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                        log.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                        log.fill = 1;
                        FYAdSDK.getInstance().uploadAdLog(log);
                        adListener.onAdLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Click records carry the current ad place from FYAdSDK.
                        Logger.logSdk(this, "FB  interstitialAd onAdClicked");
                        AdReport log = new AdReport();
                        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                        log.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
                        log.adPlace = FYAdSDK.getInstance().getAdPlace();
                        log.click = 1;
                        FYAdSDK.getInstance().uploadAdLog(log);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Logger.logSdk(this, "FB  interstitialAd onLoggingImpression");
                        adListener.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_INTERSTITIAL, "");
                    }
                });
                loadInterstitial(index);
            }
        }
    }

    /**
     * Requests an interstitial with CacheFlag.VIDEO so video assets are cached before show;
     * interstitialAd must already exist, so initInterstitial has to have run, and each call
     * uploads a request record with the given index (-1 for reloads).
     */
    public void loadInterstitial(int index) {
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
        AdReport log = new AdReport();
        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        log.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
        log.request = 1;
        log.index = index;
        FYAdSDK.getInstance().uploadAdLog(log);
    }

    /**
     * Shows only an interstitial that has loaded and is not invalidated; in any other state it
     * just logs the loaded flag and starts no new request.
     */
    public void showInterstitial(int index) {
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
            // Records the interstitial platform in FYAdSDK, and the show record uploaded next
            // includes the ad place and index.
            FYAdSDK.getInstance().setInterstitialPlatform(FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue());
            AdReport log = new AdReport();
            log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            log.adType = FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue();
            log.adPlace = FYAdSDK.getInstance().getAdPlace();
            log.show = 1;
            log.index = index;
            FYAdSDK.getInstance().uploadAdLog(log);
        } else {
            Logger.logSdk(this, "FB  interstitialAd.isAdLoaded() " + interstitialAd.isAdLoaded());
        }
    }

    /**
     * Set by initInterstitial and reset only by destroy; while true, initInterstitial returns
     * without building anything.
     */
    boolean interstitialLoading=false;
    /**
     * Set true by each initRewardedVideo call and set false by destroy.
     */
    boolean rewardVideoLoading=false;
    /**
     * True only after the current AdView's onAdLoaded; initBanner resets it so showBanner waits
     * for the new view to load.
     */
    boolean bannerLoaded=false;
    /**
     * Unlike the other init methods this has no guard: each call destroys any rewarded ad stored
     * for placementId, builds a new one with its listener, starts a load and stores it. For
     * example, closing the ad for placement P schedules initRewardedVideo(-1, P) after
     * fbLoadInterval seconds, which replaces the closed ad with a fresh one.
     */
    public void initRewardedVideo(final int index, final String placementId) {
        rewardVideoLoading=true;
        //加载视频广告前判断是否已经有了
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placementId);
        if (rewardedVideoAd != null) {
            // The previous ad for this placement is destroyed before its map entry is overwritten.
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = new RewardedVideoAd(activity, placementId);

        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                Logger.logSdk(this, "FB  rewardedVideoAd onRewardedVideoCompleted");
                // Completion grants a reward of amount 1 to the listener and uploads a showOver
                // record.
                adListener.onRewardGranted(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO,1);
                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.showOver = 1;
                FYAdSDK.getInstance().uploadAdLog(log);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.logSdk(this, "FB  rewardedVideoAd onLoggingImpression "+ad.toString());
                // The placement ID travels with the event so the listener can tell placements
                // apart.
                adListener.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, placementId);
            }

            @Override
            public void onRewardedVideoClosed() {
                Logger.logSdk(this, "FB  rewardedVideoAd onRewardedVideoClosed");
                adListener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO);
                //关闭激励视频，加载下一个视频
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logSdk(this, "reload FBRewardedVideo after " + FYAdSDK.getInstance().fbLoadInterval + "s");
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                initRewardedVideo(-1, placementId);
                            }
                        });
                    }
                }, FYAdSDK.getInstance().fbLoadInterval, TimeUnit.SECONDS);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onAdFailed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, AppUtils.trimOrEmpty(adError.getErrorMessage()));

                // NO_FILL does not reload the same object: it calls initRewardedVideo, which
                // destroys this ad and creates a new one.
                if (adError == AdError.NO_FILL) {
                    //重新请求即可
                    initRewardedVideo(-1, placementId);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The placement ID is passed along, as in the impression callback.
                adListener.onAdLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.FBADS_REWARDVIDEO, placementId);
                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                log.fill = 1;
                FYAdSDK.getInstance().uploadAdLog(log);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.logSdk(this, "FB  rewardedVideoAd onAdClicked "+ad.toString());
                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.click = 1;
                FYAdSDK.getInstance().uploadAdLog(log);
            }
        });
        // The load is started before the ad is stored, with fixed reward data strings attached
        // afterwards.
        rewardedVideoAd.loadAd();
        rewardedVideoAd.setRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD"));
        //存储视频广告
        rewardedVideoAds.put(placementId, rewardedVideoAd);
        AdReport log = new AdReport();
        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        log.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
        log.request = 1;
        log.index = index;
        FYAdSDK.getInstance().uploadAdLog(log);
    }

    /**
     * Plays the stored ad for placementId when it has loaded and is not invalidated; if show
     * throws, the placement is rebuilt and reloaded. Otherwise the else branch only uploads a
     * request record, with no index, and starts no load.
     */
    public void showRewardedVideo(int index, String placementId) {
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(placementId);
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            // 展示失败时重新加载
            try {
                rewardedVideoAd.show();
                // The platform and the show record are set only after show() returned without
                // throwing.
                FYAdSDK.getInstance().setRewardPlatform(FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue());
                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.show = 1;
                log.index = index;
                FYAdSDK.getInstance().uploadAdLog(log);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed show rebuilds the placement through initRewardedVideo with index -1.
                initRewardedVideo(-1, placementId);
            }
        } else {
            Logger.logSdk(this, "FB  rewardedVideoAd.isAdLoaded() " + (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()));
            AdReport log = new AdReport();
            log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            log.adType = FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue();
            log.request = 1;
            FYAdSDK.getInstance().uploadAdLog(log);
        }
    }

    /**
     * Each call builds a brand-new holder, unit and NativeAd, destroying the previous ad first;
     * load success is reported from onMediaDownloaded, once all assets are downloaded, rather than
     * from onAdLoaded.
     */
    public void initNativeInterstitial(final int index) {
        //新的请求原生插页广告对象
        nativeInterstitialReady=true;

        nativeInterstitialHolder = new FrameLayout(activity);
        nativeInterstitialHolder.setBackgroundColor(Color.WHITE);
        // Unlike the native banner, the unit is placed inside the holder right away, so
        // showNativeInterstitial only has to attach the holder.
        nativeInterstitialView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fb_native_ad_unit, nativeInterstitialHolder, false);
        nativeInterstitialHolder.addView(nativeInterstitialView);
        nativeInterstitialChoicesContainer = nativeInterstitialView.findViewById(R.id.ad_choices_container);

        // The previous ad is destroyed before the field is overwritten with the new one.
        if(nativeInterstitialAd!=null){
            nativeInterstitialAd.destroy();
        }

        nativeInterstitialAd = new NativeAd(activity, FYAdSDK.fbNativeInterstitialId);
        nativeInterstitialAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                // 素材下载完成，通知加载成功
                adListener.onAdLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, "");

                // The fill record goes up at the same point as the listener's onAdLoaded, after
                // the media download.
                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
                log.fill = 1;
                FYAdSDK.getInstance().uploadAdLog(log);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                adListener.onAdFailed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, AppUtils.trimOrEmpty(adError.getErrorMessage()));
                // For NO_FILL the whole format is rebuilt through initNativeInterstitial, with new
                // views and a new ad object.
                if (adError == AdError.NO_FILL) {
                    //重新请求即可
                    initNativeInterstitial(-1);
                }
            }

            // Left empty because readiness is reported from onMediaDownloaded instead.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Logger.logSdk(this, "FB NativeInterstitial ad clicked!");
                // Click records for this format carry no ad place.
                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
                log.click = 1;
                FYAdSDK.getInstance().uploadAdLog(log);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Logger.logSdk(this, "FB NativeInterstitial ad impression logged!");
                // The impression callback is what reports the native interstitial as shown to the
                // listener.
                adListener.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL, "");
            }
        });

        // Request an ad
        nativeInterstitialAd.loadAd();

        AdReport log = new AdReport();
        log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
        log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
        log.request = 1;
        log.index = index;
        FYAdSDK.getInstance().uploadAdLog(log);
    }

    /**
     * Uses the ad and views that initNativeInterstitial last built, so that must have run first;
     * it binds the ad, wires the close button and attaches the holder full screen, then uploads a
     * show record.
     */
    public void showNativeInterstitial(final int index) {
            // Releases any earlier binding on this ad before bindNativeAdViews registers the unit
            // again.
            nativeInterstitialAd.unregisterView();

            // The close handler detaches the holder, reports the close and schedules a full
            // rebuild 15 seconds later, so a closed native interstitial is never reused.
            Button closeButton = nativeInterstitialView.findViewById(R.id.fb_native_interstitial_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Logger.logSdk(this, "FB native_interstitial_close_btn click");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                ((ViewGroup) nativeInterstitialHolder.getParent()).removeView(nativeInterstitialHolder);
                                // The listener is told about the close only after the holder has
                                // been removed from its parent.
                                adListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL);

                                //关闭原生插页广告，15s后重新加载
                                Logger.logSdkLogic(this, "15s后重新加载FBNativeInterstitialAd");
                                // The reload creates a completely new holder, view and ad on the UI
                                // thread, so the closed instance is never shown again.
                                scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                initNativeInterstitial(-1);
                                            }
                                        });
                                    }
                                }, 15, TimeUnit.SECONDS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            // Add the AdChoices icon
            boolean top_right = true;
            // A new AdChoices icon is made on every show.
            nativeInterstitialChoicesView = new AdChoicesView(activity, nativeInterstitialAd, top_right);

            // Clearing the container first keeps repeated shows of the same unit from stacking
            // several icons.
            nativeInterstitialChoicesContainer.removeAllViews();
            nativeInterstitialChoicesContainer.addView(nativeInterstitialChoicesView, 0);
            Logger.logSdk(this, "adChoicesContainer " + nativeInterstitialChoicesContainer+" "+nativeInterstitialChoicesView);

            // Fills the unit's text and media views and registers them with the SDK before the
            // holder is attached.
            bindNativeAdViews(nativeInterstitialAd, nativeInterstitialView, activity);

            // As with the native banner, this only logs the pressed part and returns false so
            // normal click handling still runs.
            nativeInterstitialAd.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event){
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        int id = v.getId();
                        if (id == R.id.native_ad_call_to_action) {
                            Logger.logSdk(this, "Call to action button clicked");
                        } else if (id == R.id.native_ad_media) {
                            Logger.logSdk(this, "Main image clicked");
                        } else {
                            Logger.logSdk(this, "Other ad component clicked");
                        }
                    }
                    return false;
                }
            });

            // Match-parent in both directions makes the white holder cover the whole content area.
            nativeInterstitialParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            nativeInterstitialParams.gravity = Gravity.CENTER_VERTICAL;

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A view that already has a parent cannot be added again, so the holder is
                    // detached first; this lets show run twice on the same holder.
                    ViewGroup parent = (ViewGroup) nativeInterstitialHolder.getParent();
                    if (parent != null) {
                        parent.removeView(nativeInterstitialHolder);
                    }
                    activity.addContentView(nativeInterstitialHolder, nativeInterstitialParams);
                    Logger.logSdk(this, "addContentView " + nativeInterstitialHolder+" "+nativeInterstitialParams);
                }
            });

            // The show record is uploaded on the calling thread once the attach has been posted.
            AdReport log = new AdReport();
            log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
            log.adType = FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue();
            log.show = 1;
            log.index = index;
            FYAdSDK.getInstance().uploadAdLog(log);
    }

    /**
     * Static helper that copies the ad's title, body, social context, sponsored label and call to
     * action into a native ad unit, registers it with the SDK and tags its parts; the media
     * listener only logs playback events.
     */
    public static void bindNativeAdViews(NativeAd nativeAd, View adView, final Context context) {
        // 获取广告信息，显示到对应的view上，包括标题、描述等
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Every MediaView event except volume changes is logged and nothing else.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
            }

            @Override
            public void onPause(MediaView mediaView) {
                Logger.logSdk(this ,"MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Logger.logSdk(this,"MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Logger.logSdk(this,"MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Logger.logSdk(this,"MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Logger.logSdk(this,"MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Logger.logSdk(this,"MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Logger.logSdk(this,"MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Icon, media and call to action are the three clickable areas for the native
        // interstitial.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        // Registration names the media view and icon view that the SDK fills itself, since this
        // method sets no image on them.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Optional: tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Tags each view with its native component role for the SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Each call creates a new AdView and holder; the previous ones are destroyed and detached.
     * bannerLoaded is reset so showBanner waits for this new view's onAdLoaded.
     */
    public void initBanner(final int index) {
        // Reset first, so a showBanner arriving before this new view loads is ignored.
        bannerLoaded=false;
        if (bannerAdView != null) {
            // Copies are captured because the fields are overwritten below before the posted
            // runnable runs; the runnable then destroys and detaches the old pair, not the new
            // one.
            final AdView oldBannerAdView = bannerAdView;
            final FrameLayout oldBannerHolder = bannerHolder;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    oldBannerAdView.destroy();
                    ViewGroup parent = (ViewGroup) oldBannerHolder.getParent();
                    if (parent != null) {
                        parent.removeView(oldBannerHolder);
                    }
                }
            });
        }
        // A new 50-dp-high banner view for the FYAdSDK banner placement ID.
        bannerAdView = new AdView(activity, FYAdSDK.fbBannerId, AdSize.BANNER_HEIGHT_50);
        bannerHolder = new FrameLayout(activity);
        bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity comes from FYAdSDK, as for the native banner, so both banner types sit at the
        // same edge.
        bannerParams.gravity = FYAdSDK.getInstance().getBannerGravity();
        bannerHolder.addView(bannerAdView);

        // Set the listener for the ad
        AdListener bannerListener=new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onAdFailed(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, AppUtils.trimOrEmpty(adError.getErrorMessage()));
                // NO_FILL rebuilds the banner through initBanner, which discards this AdView and
                // creates another.
                if (adError == AdError.NO_FILL) {
                    //重新请求即可
                    initBanner(-1);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Marks this AdView as ready, then shows it straight away only if the Facebook
                // banner is the platform FYAdSDK currently has selected.
                bannerLoaded=true;
                adListener.onAdLoaded(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
                if (FYAdSDK.getInstance().getBannerPlatform() == FYAdSDK.AdPlatform.FBADS_BANNER.getValue()) {
                    showBanner(-1);
                }
            }

            // Banner clicks are neither logged nor uploaded.
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The SDK impression is what reports the banner as shown to the listener.
                adListener.onAdShown(FYAdSDK.AdType.BANNER, FYAdSDK.AdPlatform.FBADS_BANNER, "");
            }
        };

        bannerAdView.setAdListener(bannerListener);
        // bannerAdView is set by now, so refreshBanner takes its load branch and uploads one
        // request record with the caller's index.
        refreshBanner(index);
    }
    /**
     * Shows only a loaded, non-invalidated banner, and only while FYAdSDK says banners are
     * showing. The holder is detached and re-added on the UI thread so it is never attached twice,
     * while the timestamp and show record are set on the calling thread.
     */
    public void showBanner(int index) {
        if(bannerAdView != null&& !bannerAdView.isAdInvalidated()&&bannerLoaded){
            if(FYAdSDK.getInstance().bannerShowing==true) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ViewGroup parent = (ViewGroup) bannerHolder.getParent();
                        if (parent != null) {
                            parent.removeView(bannerHolder);
                        }
                        activity.addContentView(bannerHolder, bannerParams);
                        // The banner platform is set on the UI thread after the attach, not before
                        // the call returns.
                        FYAdSDK.getInstance().setBannerPlatform(FYAdSDK.AdPlatform.FBADS_BANNER.getValue());
                    }
                });
                bannerShownTime =System.currentTimeMillis();

                AdReport log = new AdReport();
                log.adPlatform = FYAdSDK.AdPlatform.FBADS.getValue();
                log.adType = FYAdSDK.AdPlatform.FBADS_BANNER.getValue();
                log.adPlace = FYAdSDK.getInstance().getAdPlace();
                log.show = 1;
                log.index = index;
                FYAdSDK.getInstance().uploadAdLog(log);
            }
        }
    }

    /**
     * Detaches the banner but keeps the AdView and bannerLoaded, so showBanner can attach it again
     * without a new load.
     */
    public void removeBanner(){
        if(bannerHolder==null) return;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ViewGroup parent = (ViewGroup) bannerHolder.getParent();
                    if (parent != null) {
                        parent.removeView(bannerHolder);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns -1 when the native banner has not been shown since creation or the last destroy.
     */
    public long getNativeBannerShownTime() {
        return nativeBannerShownTime;
    }

    /**
     * Returns -1 when the banner has not been shown since creation or the last destroy.
     */
    public long getBannerShownTime() {
        return bannerShownTime;
    }

    /**
     * The ads are destroyed on the UI thread, but the flags and timestamps below are reset
     * immediately on the calling thread. The reset allows the init methods to pass their loading
     * guards again. Pending reloads are dropped with the scheduler, which is replaced.
     */
    public void destroy(){
        // Everything in this block runs later on the UI thread, after the flag resets at the end
        // of this method have already happened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (nativeBannerAd != null) {
                        nativeBannerAd.destroy();
                    }
                    // Without a holder and an interstitial, initNativeBanner and initInterstitial
                    // build them again.
                    nativeBannerHolder = null;
                    // Cleared so a rebuilt native banner gets a new AdChoices icon on its first
                    // show.
                    nativeBannerChoicesView = null;
                    // loadedAd is the last native banner ad reported loaded; it is destroyed here
                    // as well.
                    if (loadedAd != null)
                        loadedAd.destroy();

                    if (interstitialAd != null)
                        interstitialAd.destroy();
                    // Setting this to null lets initInterstitial pass its interstitialAd == null
                    // check again.
                    interstitialAd = null;

                    // Each stored rewarded ad is destroyed, while the map entries themselves stay
                    // in place.
                    if (rewardedVideoAds != null) {
                        for (String id : rewardedVideoAds.keySet()) {
                            RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(id);
                            if (rewardedVideoAd != null) {
                                rewardedVideoAd.destroy();
                            }
                        }
                    }

                    if (nativeInterstitialAd != null) {
                        nativeInterstitialAd.destroy();
                    }

                    // The banner view is destroyed, but bannerAdView still points to it, so
                    // refreshBanner will call loadAd on it rather than run initBanner.
                    if (bannerAdView != null)
                        bannerAdView.destroy();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // shutdownNow cancels reloads still waiting, such as the 15-second interstitial reload; a
        // new pool is made so later close callbacks can schedule again.
        scheduler.shutdownNow();
        scheduler = Executors.newScheduledThreadPool(1);

        // With these flags cleared, the init methods pass their loading guards again, while
        // reloadNativeBanner ignores calls until initNativeBanner runs.
        interstitialLoading=false;
        nativeBannerLoading=false;
        rewardVideoLoading=false;

        pendingReload=false;
        nativeBannerShownTime=-1;
        bannerShownTime=-1;
    }

    /**
     * Set to false by destroy.
     */
    private boolean pendingReload=false;
}
