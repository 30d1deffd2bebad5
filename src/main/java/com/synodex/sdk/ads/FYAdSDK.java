/*
 * Mediates banner, interstitial and rewarded-video ads across AdMobAdManager, FacebookAdManager
 * and UnityAdsHandler behind one shared instance. init records the activity, starts a remote
 * config poll, applies the stored or bundled config to priority arrays and intervals, then
 * startLoadingAds sets up the managers and scheduleChecks runs periodic tasks that walk each
 * priority list and ask the next untried platform to load. The managers report back through
 * adEventListener, which keeps loadedAds (keys "type_platform_placement" mapped to load time); the
 * show methods pick the first platform in priority order with a loaded key, and refreshAdStatus
 * tells the host when availability changes. Reports go through eventQueue to a scheduled sender,
 * and onPause/onResume pause the checks and can tear down and restart the whole pipeline.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synodex.sdk.ads.util.AppUtils;
import com.synodex.sdk.ads.util.DesCipher;
import com.synodex.sdk.ads.util.HttpUtil;
import com.synodex.sdk.ads.util.Md5Util;
import com.synodex.sdk.ads.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mediation state lives in instance fields of the single object from getInstance. The chosen
 * platforms, enable flags, test flag, placement ids, host listener and activity are static, so
 * every instance shares them.
 */
public class FYAdSDK {

    /**
     * Platform code of the banner last passed to setBannerPlatform, -1 (NOAD) until then.
     * checkBannerLoad uses it to pick which on-screen banner to refresh, and closeBannerAd uses it
     * to pick which banner to remove.
     */
    private static int bannerPlatform  = -1;
    private static int interstitialPlatform = -1;
    private static int rewardPlatform = -1;

    /**
     * Age in ms after which checkBannerLoad reloads the banner on screen, measured from that
     * manager's shown time: 120000 ms is two minutes.
     */
    private static int bannerRefreshTimeout = 120000;

    /**
     * When true, the event sender drops events without uploading them, and loadLocalConfig
     * replaces adParams with fixed test entries. loadLocalConfig sets it on a package-name
     * mismatch or on a manifest meta value of "1".
     */
    public static boolean TEST_MODE = false; // 禁止获取线上值

    /**
     * Per-type gates written by adInitCtrl. While a gate is false, the matching get*Platforms
     * method returns an empty array, so the checks and shows do nothing for that type.
     */
    private static boolean bannerEnabled = true;
    private static boolean interstitialEnabled = true;
    private static boolean rewardEnabled = true;

    /**
     * Placement ids the platform managers read. When not in test mode, loadLocalConfig overwrites
     * admobAppId, admobBannerId, admobInterstitialId and admobVideoInterstitialId from adParams,
     * and it logs the non-blank ones.
     */
    public static String admobAppId = "";
    public static String admobBannerId = "";
    public static String admobNativeBannerId = "";
    public static String admobInterstitialId = "";
    public static String admobVideoInterstitialId = "";
    public static String admobNativeInterstitialId = "";
    /**
     * Of the fb* ids and unityGameId, loadLocalConfig reassigns only fbInterstitialId and
     * unityGameId from adParams; the others keep these initial strings.
     */
    public static String fbBannerId = "YOUR_PLACEMENT_ID";
    public static String fbNativeBannerId = "YOUR_PLACEMENT_ID";
    public static String fbNativeInterstitialId = "YOUR_PLACEMENT_ID";
    public static String fbInterstitialId = "YOUR_PLACEMENT_ID";
    public static String unityGameId = "YOUR_UNITY_GAME_ID";

    /**
     * Integer codes used in config sequences, loadedAds keys, checkTimes keys and reports. Values
     * run from -1 upward in declaration order, which getPlatformName relies on when it indexes
     * values() at code + 1. A new constant must be appended with the next value, or names will be
     * looked up wrongly.
     */
    public enum AdPlatform {
        NOAD(-1), ADMOB(0), ADMOB_BANNER(1), ADMOB_NATIVEBANNER(2), ADMOB_INTERSTITIAL(3),
        ADMOB_NATIVEINTERSTITIAL(4), UNITYADS_REWARDVIDEO(5), FBADS_NATIVEBANNER(6), FBADS_INTERSTITIAL(7), FBADS_REWARDVIDEO(8),
        UNITYADS(9), FBADS(10), UNITYADS_VIDEO(11), FBADS_NATIVEINTERSTITIAL(12), FBADS_BANNER(13), ADMOB_REWARDVIDEO(14), ADMOB_VIDEOINTERSTITIAL(15);

        private int value;
        private AdPlatform(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Ordinals 0, 1 and 2 form the first segment of loadedAds keys. As strings they are the keys
     * of the checkTime, playInterval, delayInit and adSequeue config objects, and as numbers they
     * index playIntervals and lastShownTimes, so reordering the constants changes the meaning of
     * stored config.
     */
    public enum AdType {
        BANNER, INTERSTITIAL, REWARDVIDEO
    }

    /**
     * Callbacks the platform managers receive in their init or setup call. The implementation is
     * the adEventListener field, which turns them into loadedAds bookkeeping and AdsUtilsListener
     * calls.
     */
    public interface AdEventListener {
        void onRewardGranted(AdType adType, AdPlatform adPlatform, int reward);
        void onAdClosed(AdType adType, AdPlatform adPlatform);
        void onAdLoaded(AdType adType, AdPlatform adPlatform, String placementId);
        void onAdShown(AdType adType, AdPlatform adPlatform, String placementId);
        void onAdFailed(AdType adType, AdPlatform adPlatform, String placementId);
    }

    /**
     * Host-facing callbacks passed to init. onAdStatus carries 1 when at least one ad of the type
     * is loaded and 0 otherwise. onClose also fires with NOAD when a show is refused by the play
     * interval or finds nothing loaded.
     */
    public interface AdsUtilsListener {
        void onAdStatus(AdType adType, int isAvailable);
        void onClose(AdType adType, AdPlatform adPlatform);
        void onImpression(AdType adType, AdPlatform adPlatform);
        void onLoaded(AdType adType, AdPlatform adPlatform);
        void onError(AdType adType, AdPlatform adPlatform, String errorMessage);
        void onReward(AdType adType, AdPlatform adPlatform, int reward);
    }


    private static FYAdSDK instance;

    /**
     * Static, so the values set by init are also what uploadAdLog's DeviceInfo lookup and
     * adEventListener's forwarding read through the class name.
     */
    static AdsUtilsListener adListener;
    static Activity currentActivity;

    /**
     * Transparent full-screen view that addAdContainer adds over the activity before an
     * interstitial or reward show; removeBannerView takes it off again on each close reported
     * through adEventListener.
     */
    ImageView backgroundImageView;
    ViewGroup.LayoutParams layoutParams;
    Context context;
    /**
     * The adParams object of the config: placement ids (some a single string, some an array) and
     * the adSequeue priority lists. The reward-video check and show read placement lists from it,
     * so they depend on loadLocalConfig having assigned it.
     */
    private JSONObject adParams = null;
    /**
     * Per-platform caps from the config's userMaxRequestTimes. recordRequest disables a platform
     * once a per-placement count exceeds its cap; a platform with no entry here is never disabled
     * this way.
     */
    private Map<Integer, Integer> maxRequestTimes = new HashMap<>();
    /**
     * Successful load counts keyed by "platform_placement", bumped by recordRequest from
     * onAdLoaded.
     */
    private Map<String, Integer> requestCounts = new HashMap<>();
    /**
     * Milliseconds between scheduled checks of each type, and also the minimum age before a
     * started load is looked at again. loadLocalConfig replaces them from checkTime before
     * scheduleChecks reads them.
     */
    private int bannerCheckInterval = 10000;
    private int interstitialCheckInterval = 3000;
    private int rewardCheckInterval = 5000;

    /**
     * Minimum ms between the close of a shown ad and the next show, indexed by AdType ordinal. It
     * stays null until the config supplies playInterval, and while null isWithinPlayInterval never
     * holds a show back.
     */
    int[] playIntervals = null;
    /**
     * Time of the last real close per AdType ordinal. init fills it with -1, so the first elapsed
     * value is about the current epoch time and exceeds any configured interval.
     */
    long[] lastShownTimes = null;

    /**
     * One hour. disableTimedOutAds disables the platform of a non-banner load older than this, and
     * onResume compares both the background time and the time since initTime against it.
     */
    long timeoutMillis = 1000L * 3600;
    boolean logEnabled = false;


    /**
     * Slot tag copied into no-ad reports. Callers set it through setAdPlace, and onAdLoaded sets
     * it to -2 for the automatic banner show after a restart.
     */
    private int adPlace = -1;

    /**
     * Runs all background work: config polling, manager setup, the periodic checks and the event
     * sender. onResume may shut it down and replace it, which cancels everything scheduled on the
     * old one, including the config poll, which is not started again there.
     */
    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(8);

    /**
     * Counts a successful load per platform and placement. Once the count passes the configured
     * cap, it disables the platform, forgets the loaded key, closes the banner if the type is
     * banner, and queues a report. The first call for a key stores requestCount (1 from
     * onAdLoaded) and later calls add one: with a cap of 3, the fourth load of the same placement
     * gives 4 > 3 and disables the platform.
     */
    public void recordRequest(FYAdSDK.AdType adType, FYAdSDK.AdPlatform adPlatform, int requestCount, String placementId) {
        try {

            Integer count = requestCounts.get(adPlatform.getValue() + "_" + placementId);
            Integer currentCount;
            if(count != null) {
                currentCount = count.intValue() + 1;
            } else {
                currentCount = requestCount;
            }

            requestCounts.put(adPlatform.getValue() + "_" + placementId, currentCount);
            Integer maxCount = maxRequestTimes.get(adPlatform.getValue());
            if(maxCount!=null&&currentCount.intValue() > maxCount.intValue()) { // 达到了最大次数
                // disabledPlatforms is filtered out by get*Platforms, so the checks and shows skip
                // this platform for every ad type until clearAdState empties the set on a restart.
                disabledPlatforms.add(adPlatform.getValue());

                Logger.logSdkLogic(this, "达到最大请求次数禁用 " + getPlatformName(adPlatform.getValue()) + " requestTime " + currentCount + " maxTimes " + maxCount);
                // The key is built exactly as onAdLoaded builds it (placement trimmed or empty),
                // so the same entry is removed.
                loadedAds.remove(adType.ordinal() + "_" + adPlatform.getValue() + "_" + AppUtils.trimOrEmpty(placementId));
                if(adType == AdType.BANNER) {
                    closeBannerAd();
                }

                AdReport report = new AdReport();
                report.adPlatform = adType.ordinal();
                report.adType = adPlatform.getValue();
                report.adPlace = -1;
                report.maxReqDisable = 1;
                report.index = -1;
                FYAdSDK.getInstance().uploadAdLog(report);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the cached availability flag of a type from the number of loaded keys, then calls
     * the host's onAdStatus when the type's branch lets it through. Nothing is reported when the
     * type currently has no active platforms.
     */
    public void refreshAdStatus(AdType adType) {

        int loadedAdsCount = countLoadedAds(adType);

        if(adType == AdType.BANNER) {
            int[] bannerPlatforms = getBannerPlatforms();
            if(bannerPlatforms == null || bannerPlatforms.length == 0) { // 所有的都被禁用了
                return;
            }

            // The banner branch reports only a rise. It returns when the banner is already
            // available with ads loaded, and also when none are loaded, so bannerAvailable is only
            // ever set to true here; only onResume's restart clears it.
            if(bannerAvailable && loadedAdsCount > 0) {

                return;
            }

            if(loadedAdsCount == 0) {
                return;
            }

            bannerAvailable = loadedAdsCount > 0;
        }


        else if(adType == AdType.INTERSTITIAL) {
            int[] interstitialPlatforms = getInterstitialPlatforms();
            if(interstitialPlatforms == null || interstitialPlatforms.length == 0) { // 所有的都被禁用了
                return;
            }

            // The interstitial branch returns only for a steady empty state. A drop from available
            // to empty still reaches onAdStatus with 0, and each further load while available is
            // reported again with 1.
            if(!interstitialAvailable && loadedAdsCount == 0) {
                return;
            }

            interstitialAvailable = loadedAdsCount > 0;
        }

        else if(adType == AdType.REWARDVIDEO) {
            int[] rewardPlatforms = getRewardVideoPlatforms();
            if(rewardPlatforms == null || rewardPlatforms.length == 0) { // 所有的都被禁用了
                return;
            }

            // The reward branch follows the interstitial rule: it skips only when the flag is
            // already false and nothing is loaded.
            if(!rewardAvailable && loadedAdsCount == 0) {
                return;
            }

            rewardAvailable = loadedAdsCount > 0;
        }
        adListener.onAdStatus(adType, loadedAdsCount > 0?1:0);
    }

    /**
     * Counts loadedAds keys whose text starts with the type's ordinal digit; for example, the key
     * "1_7_" counts for ordinal 1.
     */
    public int countLoadedAds(AdType adType) {
        int count = 0;
        Set<String> keys = loadedAds.keySet();
        for(String key : keys) {
            if(key.startsWith(String.valueOf(adType.ordinal()))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Creates the instance lazily. It is synchronized so that first calls racing from scheduler
     * threads and the UI thread get the same object.
     */
    public static synchronized FYAdSDK getInstance() {
        if(instance == null) {
            instance = new FYAdSDK();
        }
        return instance;
    }

    /**
     * Turns a whole ad type on or off. loadLocalConfig turns a type off when delayInit asks for
     * it, and callers can turn it back on later. While a type is off its platform list is empty,
     * so no loads start and every show reports no ad.
     */
    public void adInitCtrl(AdType adType, boolean value) {

        if(!value) {
            Logger.logSdkLogic(this, "到达条件后才初始化的广告类型 " + adType.name());
        }

        if(adType == AdType.BANNER) {
            bannerEnabled = value;
        } else if(adType == AdType.INTERSTITIAL) {
            interstitialEnabled = value;
        } else if(adType == AdType.REWARDVIDEO) {
            rewardEnabled = value;
        }
    }

    // 每个时期返回的数组的下标不一样,请在每次使用此数组时重新调用此方法赋值
    public int[] getBannerPlatforms() {

        // Returns the configured banner order minus disabled platforms. The fast path returns
        // AppUtils.copyArray of bannerPlatforms; otherwise it builds a filtered list, which shifts
        // positions. For example, order [2,1,13,6] with 1 disabled gives [2,13,6], so position 1
        // now holds 13.
        if(!bannerEnabled) {
            return new int[0];
        }

        if(disabledPlatforms.isEmpty()) {
            return AppUtils.copyArray(bannerPlatforms);
        }

        List<Integer> list = new ArrayList();
        for(int i = 0; i < bannerPlatforms.length; ++i) {
            if(!disabledPlatforms.contains(bannerPlatforms[i])) {
                list.add(bannerPlatforms[i]);
            }
        }

        if(list.size() == 0) {
            Logger.logSdkLogic(this, "所有Banner都禁用了");
        }
        return AppUtils.toIntArray(list);
    }

    /**
     * Applies the same filtering as getBannerPlatforms to the interstitial order. onResume reads
     * an empty result while interstitialEnabled is still true as "every interstitial platform is
     * disabled".
     */
    public int[] getInterstitialPlatforms() {

        if(!interstitialEnabled) {
            return new int[0];
        }

        if(disabledPlatforms.isEmpty()) {
            return AppUtils.copyArray(interstitialPlatforms);
        }

        List<Integer> list = new ArrayList();
        for(int i = 0; i < interstitialPlatforms.length; ++i) {
            if(!disabledPlatforms.contains(interstitialPlatforms[i])) {
                list.add(interstitialPlatforms[i]);
            }
        }
        if(list.size() == 0) {
            Logger.logSdkLogic(this, "所有插屏都禁用了");
        }
        return AppUtils.toIntArray(list);
    }

    /**
     * Applies the same filtering to the reward order. An empty result while rewardEnabled is true
     * is the other onResume restart trigger.
     */
    public int[] getRewardVideoPlatforms() {

        if(!rewardEnabled) {
            return new int[0];
        }


        if(disabledPlatforms.isEmpty()) {
            return AppUtils.copyArray(rewardPlatforms);
        }

        List<Integer> list = new ArrayList();
        for(int i = 0; i < rewardPlatforms.length; ++i) {
            if(!disabledPlatforms.contains(rewardPlatforms[i])) {
                list.add(rewardPlatforms[i]);
            }
        }
        if(list.size() == 0) {
            Logger.logSdkLogic(this, "所有激励视频都禁用了");
        }

        return AppUtils.toIntArray(list);
    }

    public int getBannerGravity() {
        return bannerGravity;
    }

    /**
     * Entry point, to be called with the host activity before any show. Order matters here.
     * pollAdConfig starts fetching remote config in the background, loadLocalConfig applies what
     * is already stored (config saved by the poll is applied only when loadLocalConfig runs again
     * at a later init), and only then does startLoadingAds use the configured arrays and
     * intervals.
     */
    public void init(Activity activity, AdsUtilsListener listener) {
        this.currentActivity = activity;
        this.context = activity.getBaseContext();

        try {
            packageName = activity.getApplication().getPackageName();

            // Logging is switched on only if a particular directory exists on external storage;
            // the directory name comes from DesCipher.decrypt.
            File logDirectory = new File(Environment.getExternalStorageDirectory(), DesCipher.decrypt(""));
            logEnabled = logDirectory.exists();
            Logger.setEnabled(this.logEnabled);
            if(logEnabled) {
                startLogWriter(packageName);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        this.adListener = listener;
        // Time of day as HHmmss. uploadAdLog sends it as gameId in each report, so one session's
        // events share a value.
        this.sessionTime = AppUtils.formatDate("HHmmss");

        // Stored so that onResume can measure how long the SDK has been running before it allows a
        // full restart.
        PrefsUtil.putLong(activity, "config","initTime", System.currentTimeMillis());

        Logger.logSdk(this, "sdkVersion " + DeviceInfo.sdkVersion);

        this.pollAdConfig();
        // Queues an init report with every other field at -1, so the sender uploads it once the
        // scheduled sender starts.
        AdReport report = new AdReport();
        report.adPlatform = -1;
        report.adType = -1;
        report.adPlace = -1;
        report.init = 1;
        report.index = -1;
        FYAdSDK.getInstance().uploadAdLog(report);

        // Allocates the array on the first pass only, then marks each type as never shown with -1.
        for(int i = 0; i < FYAdSDK.AdType.values().length; ++i) {
            if(this.lastShownTimes == null) {
                this.lastShownTimes = new long[FYAdSDK.AdType.values().length];
            }
            this.lastShownTimes[i] = -1;
        }

        loadLocalConfig();
        this.startLoadingAds();
        // The overlay and its full-screen layout params are built here, and addAdContainer uses
        // both when an interstitial or reward show begins.
        backgroundImageView = new ImageView(activity);
        backgroundImageView.setBackgroundColor(Color.TRANSPARENT);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets up the three platform managers on a scheduler thread, passing adEventListener so that
     * their results come back into this class, and then starts the periodic checks. init calls it,
     * and so does onResume after replacing the scheduler.
     */
    public void startLoadingAds() {
        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Logger.logSdk(this, "loadedTimeout " + timeoutMillis);
                    AdMobAdManager.getInstance().init(
                            getCurrentActivity(),
                            adEventListener);

                    UnityAdsHandler.getInstance().setup(
                            getCurrentActivity(),
                            adEventListener);

                    FacebookAdManager.getInstance().init(
                            getCurrentActivity(),
                            adEventListener);

                    DeviceInfo.getInstance(getCurrentActivity());
                    // scheduleChecks runs only after the managers are set up, so the first check
                    // can already ask them to load.
                    scheduleChecks();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Adds the transparent overlay above the activity's content on the UI thread. The show methods
     * call this before their own runOnUiThread, so both take the same path and the overlay is
     * added before the ad is shown.
     */
    public void addAdContainer() {
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    currentActivity.addContentView(backgroundImageView, layoutParams);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Detaches the overlay from whatever parent holds it. adEventListener.onAdClosed calls it for
     * every close, including banner and NOAD closes, and it does nothing when the overlay is not
     * attached.
     */
    public void removeBannerView() {
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if(backgroundImageView != null) {
                        ViewGroup parent = (ViewGroup)(backgroundImageView.getParent());
                        if(parent != null) {
                            parent.removeView(backgroundImageView);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts four fixed-delay tasks on the current scheduler. The banner, reward and interstitial
     * checks start at once and repeat at their configured intervals, and the interstitial task
     * also expires stale loads. With a fixed delay, a slow run pushes the next one back rather
     * than overlapping it.
     */
    public void scheduleChecks() {

        try {

            Logger.logSdkLogic(this, "bannerCheckTime " + bannerCheckInterval + " interstitialsCheckTime "  + interstitialCheckInterval + " rewardVideoCheckTime " + rewardCheckInterval);


            scheduler.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    checkBannerLoad();
                }
            }, 0, bannerCheckInterval, TimeUnit.MILLISECONDS);

            scheduler.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    checkRewardVideoLoad();
                }
            }, 0, rewardCheckInterval, TimeUnit.MILLISECONDS);

            scheduler.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    checkInterstitialLoad();
                    disableTimedOutAds();
                }
            }, 0, interstitialCheckInterval, TimeUnit.MILLISECONDS);


            // Sends queued log events, requeueing failed ones up to 10 attempts
            scheduler.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Sends at most one event per run, so the queue drains at about one entry
                        // every 1.5 s after a 1 s start.
                        String event = FYAdSDK.eventQueue.poll();
                        // In test mode, polled events are dropped rather than requeued.
                        if(!TEST_MODE && event != null) {
                            // Entries have the form "attempts$json", as written by uploadAdLog
                            // with attempts starting at 0.
                            String[] timesAndData = event.split("\\$");
                            int times = AppUtils.parseIntSafe(timesAndData[0]);
                            if(HttpUtil.sendLog(timesAndData[1])) {

                            } else {
                                // For example, an entry starting "9$" that fails to send is
                                // requeued as "10$", and a "10$" entry that fails is dropped.
                                if(times < 10) {
                                    FYAdSDK.eventQueue.add((times + 1) + "$" + timesAndData[1]);
                                }
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000, 1500, TimeUnit.MILLISECONDS);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts load starts per platform. It is synchronized because initBanner, initInterstitial and
     * initRewardVideo call it from scheduler threads, and platformCounts is a plain HashMap.
     */
    public synchronized void incrementPlatformCount(int value) {
        Integer count = platformCounts.get(value);
        if(count == null) {
            count = 0;
        }
        count++;
        platformCounts.put(value, count);
    }

    /**
     * Asks the matching manager to load a banner. The call hops from a scheduler thread to the UI
     * thread, and the manager runs on the UI thread. index is the platform's position in the
     * filtered list at check time, and codes not listed here do nothing.
     */
    public void initBanner(final int platformValue, final int index) {

        incrementPlatformCount(platformValue);

        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    currentActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(platformValue == FYAdSDK.AdPlatform.ADMOB_BANNER.getValue()) {
                                AdMobAdManager.getInstance().initBanner(index);
                            } else if(platformValue == FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                AdMobAdManager.getInstance().initNativeBanner(index);
                            } else if(platformValue == FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                FacebookAdManager.getInstance().initNativeBanner(index);
                            } else if(platformValue == FYAdSDK.AdPlatform.FBADS_BANNER.getValue()) {
                                FacebookAdManager.getInstance().initBanner(index);
                            }
                        }
                    });
                    Logger.logSdkLogic(this, "初始化 banner " + getPlatformName(platformValue));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the same UI-thread hop as initBanner. UNITYADS_VIDEO goes to
     * UnityAdsHandler.initUnityAds with 0 as the first argument, while the reward path passes 1.
     */
    public void initInterstitial(final int platformValue, final int index) {

        incrementPlatformCount(platformValue);

        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    currentActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(platformValue == FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                                AdMobAdManager.getInstance().initInterstitial(index);
                            } else if(platformValue == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                                AdMobAdManager.getInstance().initNativeInterstitial(index);
                            } else if(platformValue == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                AdMobAdManager.getInstance().initVideoInterstitial(index);
                            } else if(platformValue == FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                                FacebookAdManager.getInstance().initInterstitial(index);
                            } else if(platformValue == FYAdSDK.AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                FacebookAdManager.getInstance().initNativeInterstitial(index);
                            } else if(platformValue == FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue()) {
                                UnityAdsHandler.getInstance().initUnityAds(0, index);
                            }
                        }
                    });
                    Logger.logSdkLogic(this, "初始化 插屏 " + getPlatformName(platformValue));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads one specific placement, because a reward platform can list several ids; the
     * UNITYADS_REWARDVIDEO branch does not pass the placement on.
     */
    public void initRewardVideo(final int platformValue, final int index, final String placementId) {

        incrementPlatformCount(platformValue);

        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    currentActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(platformValue == FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                FacebookAdManager.getInstance().initRewardedVideo(index, placementId);
                            } else if(platformValue == FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                UnityAdsHandler.getInstance().initUnityAds(1, index);
                            } else if(platformValue == FYAdSDK.AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                AdMobAdManager.getInstance().initRewardedVideo(index, placementId);
                            }
                        }
                    });
                    Logger.logSdkLogic(this, "" + getPlatformName(platformValue) + " " + placementId);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Walks the banner order and starts at most one new load per run. The first never-tried
     * platform is started and the walk stops; a platform tried within bannerCheckInterval, or one
     * with a loaded key, also stops the walk; otherwise the walk moves on. With order [2,1], where
     * 2 was tried 15 s ago and is still unloaded, the run starts platform 1. A check time is
     * written only on a platform's first start, so this walk starts a platform only once until
     * clearAdState empties checkTimes.
     */
    public void checkBannerLoad() {

        try {


            // Set by onPause, so no loads start while the app is in the background.
            if(paused) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            int[] bannerPlatforms = getBannerPlatforms();
            if(bannerPlatforms != null) {
                try {
                    for(int i = 0; i < bannerPlatforms.length; ++i) {
                        Long lastTime = checkTimes.get(String.valueOf(bannerPlatforms[i]));
                        if(i == 0) {
                            Logger.logSdkLogic(this, "检查banner " + getPlatformName(bannerPlatforms[i]));
                        }
                        if(lastTime == null) { // 没检查过
                            initBanner(bannerPlatforms[i], i);
                            checkTimes.put(String.valueOf(bannerPlatforms[i]), currentTime);
                            break;
                        } else {
                            // 初始化过,检查加载过否
                            long elapsedTime = currentTime - lastTime;
                            // A zero or negative gap, as after the clock moves back, does not hold
                            // the walk.
                            if(elapsedTime < bannerCheckInterval && elapsedTime > 0) {
                                Logger.logSdkLogic(this, "正在初始化的banner还在3s内");
                                break;
                            }

                            if(hasLoadedBanner(bannerPlatforms[i])) { // 初始化过,且加载过,跳出
                                break;
                            }

                            if(i != (bannerPlatforms.length - 1)) {
                                Logger.logSdkLogic(this, "检查下一个banner " + getPlatformName(bannerPlatforms[i + 1]));
                            }
                        }
                    }
                    // After the walk, the banner on screen is reloaded once it has been shown
                    // longer than bannerRefreshTimeout. For example, shown at t and checked at
                    // t+125000 gives 125000 > 120000, so a reload is made with index -1.
                    if(bannerPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {

                        if(currentTime - AdMobAdManager.getInstance().getNativeBannerShownTime() > bannerRefreshTimeout) {
                            Logger.logSdkLogic(this, "2min 未点击刷新 " + getPlatformName(bannerPlatform));
                            AdMobAdManager.getInstance().refreshNativeBanner(-1);
                            return;
                        }
                    }
                    if(bannerPlatform == AdPlatform.FBADS_BANNER.getValue()) {

                        if(currentTime - FacebookAdManager.getInstance().getBannerShownTime() > bannerRefreshTimeout) {
                            Logger.logSdkLogic(this, "2min 未点击刷新 " + getPlatformName(bannerPlatform));
                            FacebookAdManager.getInstance().initBanner(-1);
                            return;
                        }
                    }

                    if(bannerPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {

                        if(currentTime - FacebookAdManager.getInstance().getNativeBannerShownTime() > bannerRefreshTimeout) {
                            Logger.logSdkLogic(this, "2min 未点击刷新 " + getPlatformName(bannerPlatform));
                            FacebookAdManager.getInstance().initNativeBanner(-1);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.logSdkLogic(this, "配置的Banner为空");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the banner walk's rules for interstitials. It returns where the banner version breaks,
     * which has the same effect because nothing follows the loop.
     */
    public void checkInterstitialLoad() {

        try {

            if(paused) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            int[] interstitialPlatforms = getInterstitialPlatforms();
            if(interstitialPlatforms != null) {
                currentTime = System.currentTimeMillis();
                for(int i = 0; i < interstitialPlatforms.length; ++i) {
                    Long lastTime = checkTimes.get(String.valueOf(interstitialPlatforms[i]));
                    if(i == 0) {
                        Logger.logSdkLogic(this, "检查插屏 " + getPlatformName(interstitialPlatforms[i]));
                    }
                    if(lastTime == null) { // 没检查过
                        initInterstitial(interstitialPlatforms[i], i);
                        checkTimes.put(String.valueOf(interstitialPlatforms[i]), currentTime);
                        return;
                    } else {
                        // 初始化过,检查加载过否
                        long elapsedTime = currentTime - lastTime;
                        if(elapsedTime < interstitialCheckInterval && elapsedTime > 0) {
                            Logger.logSdkLogic(this, "正在初始化的插屏还在3s内");
                            return;
                        }

                        if(hasLoadedInterstitial(interstitialPlatforms[i])) { // 初始化过,且加载过,跳出
                            break;
                        }

                        if(i != (interstitialPlatforms.length - 1)) {
                            Logger.logSdkLogic(this, "检查下一个插屏 " + getPlatformName(interstitialPlatforms[i + 1]));
                        }
                    }

                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the other checks' rules, but walks each placement id of each reward platform, keyed
     * in checkTimes as "platform_placement". A platform with an empty placement list is skipped, a
     * key missing from adParams makes get throw and ends this run, and one loaded placement stops
     * the whole walk.
     */
    public void checkRewardVideoLoad() {

        try {

            if(paused) {
                return;
            }

            long currentTime = System.currentTimeMillis();

            try {
                int[] rewardVideoPlatforms = getRewardVideoPlatforms();
                if(rewardVideoPlatforms != null) {
                    for(int i = 0; i < rewardVideoPlatforms.length; ++i) {

                        // The adParams key that holds this platform's placement ids comes from
                        // DesCipher.decrypt and is chosen by platform code.
                        String adParamKey = DesCipher.decrypt(rewardVideoPlatforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()?"":(
                                rewardVideoPlatforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()?"":""));

                        Object obj = adParams.get(adParamKey);
                        JSONArray values = null;
                        // A single id may be stored as a plain string. It is wrapped in a
                        // one-element array so both shapes go through the same loop.
                        if(obj instanceof String) {
                            values = new JSONArray();
                            values.put(obj);
                        }  else {
                            values = (JSONArray)obj;
                        }
                        boolean oneLoaded = false;
                        if(values == null || values.length() == 0) {
                            continue;
                        }
                        for(int j = 0; j < values.length(); ++j) {
                            String placementId = values.getString(j);

                            Long lastTime = checkTimes.get(String.valueOf(rewardVideoPlatforms[i]) + "_" + placementId);
                            if(i == 0) {
                                Logger.logSdkLogic(this, "检查激励视频 " + getPlatformName(rewardVideoPlatforms[i]) + " "  + placementId);
                            }

                            if(lastTime == null) { // 没检查过
                                initRewardVideo(rewardVideoPlatforms[i], i, placementId);
                                checkTimes.put(String.valueOf(rewardVideoPlatforms[i]) + "_" + placementId, currentTime);
                                return;
                            } else {
                                // 初始化过,检查加载过否
                                long elapsedTime = currentTime - lastTime;
                                if(elapsedTime < rewardCheckInterval && elapsedTime > 0) {
                                    Logger.logSdkLogic(this, "正在初始化的激励视频还在3s内");
                                    return;
                                }
                                if(hasLoadedPlacement(rewardVideoPlatforms[i], placementId)) {
                                    oneLoaded = true;
                                    break;
                                } else { // 没加载过
                                    if(i != (rewardVideoPlatforms.length - 1)) {
                                        Logger.logSdkLogic(this, "检查下一个激励视频 " + getPlatformName(rewardVideoPlatforms[i + 1]));
                                    }
                                }
                            }
                        }
                        // Ends the outer walk once any placement of this platform is loaded.
                        if(oneLoaded) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each interstitial check. For each non-banner key older than timeoutMillis, it
     * disables the platform, queues a timeout report, drops the key and, when that type has no
     * loads left, refreshes the host's status. It walks a snapshot array because other threads add
     * and remove keys meanwhile. For example, an interstitial key "1_7_" loaded at t and checked
     * at t+3600001 gives 3600001 > 3600000, so platform 7 is disabled.
     */
    public void disableTimedOutAds() {
        try {
            if(loadedAds == null || loadedAds.isEmpty()) {
                return;
            }
            String[] keys = loadedAds.keySet().toArray(new String[0]);
            for(String key : keys) {

                Long previousTime = loadedAds.get(key);
                long elapsedTime = previousTime == null ? 0 : System.currentTimeMillis() - previousTime;
                if(previousTime != null && elapsedTime > timeoutMillis) {
                    String[] adTypeAndPlatform = key.split("_");
                    int adType = AppUtils.parseIntSafe(adTypeAndPlatform[0]);
                    // Banner keys (type 0) never expire here; checkBannerLoad reloads the shown
                    // banner on its own timer instead.
                    if(adType == 0) {
                        continue;
                    }
                    int adPlatform = AppUtils.parseIntSafe(adTypeAndPlatform[1]);

                    disabledPlatforms.add(adPlatform);

                    Logger.logSdkLogic(this, "禁用 " + getPlatformName(adPlatform)  + " 等候时间 " + elapsedTime + "ms");


                    AdReport report = new AdReport();
                    report.adPlatform = adType;
                    report.adType = adPlatform;
                    report.adPlace = -1;
                    report.timeoutDisable = 1;
                    report.index = -1;
                    FYAdSDK.getInstance().uploadAdLog(report);

                    loadedAds.remove(key);


                    AdType type  = null;
                    if(adType == AdType.REWARDVIDEO.ordinal()) {
                        type = AdType.REWARDVIDEO;
                    } else if(adType == AdType.INTERSTITIAL.ordinal()) {
                        type = AdType.INTERSTITIAL;
                    } else if(adType == AdType.BANNER.ordinal()) {
                        type = AdType.BANNER;
                    }
                    // The host is told only when the last load of the type has expired.
                    if(type!=null&&countLoadedAds(type) == 0) {

                        refreshAdStatus(type);
                        Logger.logSdkLogic(this, "通知游戏 " + adType  + " 没广告了");
                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true by showBannerAd and false by closeBannerAd.
     */
    protected boolean bannerShowing = false;

    /**
     * On the UI thread, shows the first platform in priority order that has a loaded key. It first
     * removes the other three banner kinds so only one banner view is up, and platforms with other
     * codes are passed over. If nothing is loaded, the host gets onAdClosed with NOAD and a no-ad
     * report is queued.
     */
    public void showBannerAd() {

        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                bannerShowing = true;

                int[] bannerPlatforms = getBannerPlatforms();
                boolean bannerLoaded = false;
                for(int i = 0; i < bannerPlatforms.length; i++) {
                    if(hasLoadedBanner(bannerPlatforms[i])) {

                        if(bannerPlatforms[i] == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                            AdMobAdManager.getInstance().removeBanner();
                            FacebookAdManager.getInstance().removeNativeBanner();
                            FacebookAdManager.getInstance().removeBanner();
                            AdMobAdManager.getInstance().showNativeBanner(i);
                        } else if(bannerPlatforms[i] == AdPlatform.ADMOB_BANNER.getValue()) {
                            AdMobAdManager.getInstance().removeNativeBanner();
                            FacebookAdManager.getInstance().removeNativeBanner();
                            FacebookAdManager.getInstance().removeBanner();
                            AdMobAdManager.getInstance().showBanner(i);
                        } else if(bannerPlatforms[i] == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                            AdMobAdManager.getInstance().removeBanner();
                            AdMobAdManager.getInstance().removeNativeBanner();
                            FacebookAdManager.getInstance().removeBanner();
                            FacebookAdManager.getInstance().showNativeBanner(i);
                        } else if(bannerPlatforms[i] == AdPlatform.FBADS_BANNER.getValue()) {
                            AdMobAdManager.getInstance().removeBanner();
                            AdMobAdManager.getInstance().removeNativeBanner();
                            FacebookAdManager.getInstance().removeNativeBanner();
                            FacebookAdManager.getInstance().showBanner(i);
                        } else {
                            continue;
                        }
                        bannerLoaded = true;
                        break;
                    }
                }
                if(!bannerLoaded) { // 没有banner加载

                    adEventListener.onAdClosed(AdType.BANNER, AdPlatform.NOAD);
                    Logger.logSdkLogic(this, "显示 banner " + getPlatformName(AdPlatform.NOAD.getValue()));

                    AdReport report = new AdReport();
                    report.adPlace = adPlace;
                    report.noAd = 1;
                    // No-ad reports carry the ad type offset by 1000 in adPlatform: 1000 for
                    // banner, 1001 for interstitial and 1002 for reward.
                    report.adPlatform = FYAdSDK.AdType.BANNER.ordinal() + 1000;
                    FYAdSDK.getInstance().uploadAdLog(report);
                }
            }
        });

    }

    /**
     * Refuses with onClose(NOAD) when the last interstitial closed within the configured play
     * interval. Otherwise it adds the overlay and shows the first loaded interstitial in priority
     * order, or reports that there is no ad. The overlay comes off when a close reaches
     * adEventListener.onAdClosed, which the no-ad path also triggers.
     */
    public void showInterstitialAd() {

        if(isWithinPlayInterval(AdType.INTERSTITIAL)) {
            adListener.onClose(AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
            return;
        }
        addAdContainer();
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean interLoaded = false;
                int[] interstitialPlatforms = getInterstitialPlatforms();
                for(int i = 0; i < interstitialPlatforms.length; i++) {
                    if(hasLoadedInterstitial(interstitialPlatforms[i])) {

                        if(interstitialPlatforms[i] == FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                            AdMobAdManager.getInstance()
                                    .showNativeInterstitial(i);
                        } else if(interstitialPlatforms[i] == FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                            AdMobAdManager.getInstance().showInterstitial(i);
                        } else if(interstitialPlatforms[i] == FYAdSDK.AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                            FacebookAdManager.getInstance().showInterstitial(i);
                        } else if(interstitialPlatforms[i] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()){
                            FacebookAdManager.getInstance().showNativeInterstitial(i);
                        } else if(interstitialPlatforms[i] == FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue()) {
                            UnityAdsHandler.getInstance().showVideo(i);
                        } else if(interstitialPlatforms[i] == FYAdSDK.AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                            AdMobAdManager.getInstance().showVideoInterstitial(i);
                        } else {
                            continue;
                        }
                        interLoaded = true;
                        break;
                    }
                }

                if(!interLoaded) {

                    adEventListener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, AdPlatform.NOAD);
                    Logger.logSdkLogic(this, "显示 插屏 " + getPlatformName(AdPlatform.NOAD.getValue()));

                    AdReport report = new AdReport();
                    report.adPlace = adPlace;
                    report.noAd = 1;
                    report.adPlatform = FYAdSDK.AdType.INTERSTITIAL.ordinal() + 1000;
                    FYAdSDK.getInstance().uploadAdLog(report);
                }
            }
        });
    }

    /**
     * Reward amount from the latest onRewardGranted, passed to the host on close. Each show resets
     * it to 0, so a video closed without a grant reports 0.
     */
    int rewardGiven = 0;

    /**
     * Works like showInterstitialAd, but within each reward platform it tries the placements in
     * adParams order and shows the first loaded one. An exception on one platform, such as a
     * missing adParams key, moves on to the next platform.
     */
    public void showRewardeVideodAd() {

        if(isWithinPlayInterval(AdType.REWARDVIDEO)) {
            adListener.onClose(AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
            return;
        }

        rewardGiven = 0;
        addAdContainer();
        currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean rewardVideoLoaded = false;
                int[] rewardVideoPlatforms = getRewardVideoPlatforms();
                for(int i = 0; i < rewardVideoPlatforms.length; i++) {

                    try {

                        String adParamKey = DesCipher.decrypt(rewardVideoPlatforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()?"":(rewardVideoPlatforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()?"":""));
                        Object obj = adParams.get(adParamKey);
                        JSONArray values = null;
                        if(obj instanceof String) {
                            values = new JSONArray();
                            values.put(obj);
                        }  else {
                            values = (JSONArray)obj;
                        }
                        boolean oneLoaded = false;
                        if(values == null || values.length() == 0) {
                            continue;
                        }

                        for(int j = 0; j < values.length(); ++j) {
                            String placementId = values.getString(j);
                            if(hasLoadedPlacement(rewardVideoPlatforms[i], placementId)) {
                                if(rewardVideoPlatforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    FacebookAdManager.getInstance().showRewardedVideo(i, placementId);
                                } else if(rewardVideoPlatforms[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    UnityAdsHandler.getInstance().showRewardVideo(i);
                                } else if(rewardVideoPlatforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    AdMobAdManager.getInstance().showRewardedVideo(i, placementId);
                                } else {
                                    continue;
                                }

                                oneLoaded = true;
                                break;
                            }
                        }
                        if(oneLoaded) {
                            rewardVideoLoaded = true;
                            break;
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                if(!rewardVideoLoaded) {
                    adEventListener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, AdPlatform.NOAD);
                    Logger.logSdkLogic(this, "" + getPlatformName(AdPlatform.NOAD.getValue()));

                    AdReport report = new AdReport();
                    report.adPlace = adPlace;
                    report.noAd = 1;
                    report.adPlatform = FYAdSDK.AdType.REWARDVIDEO.ordinal() + 1000;
                    FYAdSDK.getInstance().uploadAdLog(report);
                }
            }
        });

    }

    /**
     * Returns true while the gap since the last close of this type is no more than the configured
     * interval. For example, an interval of 30000 and a close 20000 ms ago gives true. It then
     * schedules refreshAdStatus after a full interval, so the host hears about availability again
     * once the wait has passed.
     */
    public boolean isWithinPlayInterval(AdType adType) {

        if(playIntervals != null) {
            int interval = playIntervals[adType.ordinal()];
            if(lastShownTimes != null) {
                long elapsed = System.currentTimeMillis() - lastShownTimes[adType.ordinal()];
                if(interval >= elapsed) {
                    Logger.logSdkLogic(this, "不播放广告 需等待时间" + interval + "ms 现已等待" + elapsed + "ms");
                    scheduler.schedule(new Runnable() {
                        public void run(){
                            refreshAdStatus(adType);
                        }
                    }, interval, TimeUnit.MILLISECONDS);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any active banner platform has a loaded key, as hasLoadedBanner matches it.
     */
    public boolean isLoadedBanner() {
        int[] bannerPlatforms = getBannerPlatforms();
        boolean bannerLoaded = false;
        for (int i = 0; i < bannerPlatforms.length; i++) {
            bannerLoaded = hasLoadedBanner(bannerPlatforms[i]);
            if(bannerLoaded) {
                break;
            }
        }
        return bannerLoaded;
    }

    public boolean isLoadedInterstitial() {
        int[] interstitialPlatforms = getInterstitialPlatforms();
        boolean interLoaded = false;
        for(int i = 0; i < interstitialPlatforms.length; i++) {
            interLoaded = hasLoadedInterstitial(interstitialPlatforms[i]);
            if(interLoaded) {
                break;
            }
        }
        return interLoaded;
    }

    /**
     * Looks at loadedAds directly by the "2_" prefix, so unlike the banner and interstitial
     * variants it does not apply the disabled set or the enable flag.
     */
    public boolean isLoadedReawrdVideo() {
        boolean rewardVideoLoaded = false;

        Set<String> keys = loadedAds.keySet();
        for(String key : keys) {
            if(key.startsWith(AdType.REWARDVIDEO.ordinal() + "_")) {
                rewardVideoLoaded = true;
                break;
            }
        }
        return rewardVideoLoaded;
    }

    /**
     * Matches keys that end in "_platform_", so only loads stored with an empty placement part
     * count. For example, "0_2_" matches platform 2 and "0_2_x" does not.
     */
    public boolean hasLoadedBanner(int adPlatform) {
        boolean loaded = false;
        Set<String> keys = loadedAds.keySet();
        for(String key : keys) {
            if(key.endsWith("_" + adPlatform + "_")) {
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    /**
     * Uses the same suffix rule as hasLoadedBanner, so a key of any ad type for this platform with
     * an empty placement matches.
     */
    public boolean hasLoadedInterstitial(int adPlatform) {
        boolean loaded = false;
        Set<String> keys = loadedAds.keySet();
        for(String key : keys) {
            if(key.endsWith("_" + adPlatform + "_")) {
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    /**
     * Matches the suffix "_platform_placement" regardless of ad type: platform 8 with placement
     * abc matches "2_8_abc".
     */
    public boolean hasLoadedPlacement(int adPlatform, String placement) {
        boolean loaded = false;
        Set<String> keys = loadedAds.keySet();
        for(String key : keys) {
            if(key.endsWith("_" + adPlatform + "_" + placement)) {
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    /**
     * Removes only the banner of the platform last recorded by setBannerPlatform. When
     * bannerPlatform is no banner code, such as -1 before any call, nothing is removed.
     */
    public void closeBannerAd() {
        bannerShowing = false;
        if (bannerPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
            AdMobAdManager.getInstance().removeNativeBanner();
        } else if (bannerPlatform == AdPlatform.ADMOB_BANNER.getValue()) {
            AdMobAdManager.getInstance().removeBanner();
        } else if (bannerPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
            FacebookAdManager.getInstance().removeNativeBanner();
        } else if (bannerPlatform == AdPlatform.FBADS_BANNER.getValue()) {
            FacebookAdManager.getInstance().removeBanner();
        }
    }



    public int getBannerPlatform() {
        return bannerPlatform;
    }

    /**
     * Writes the shared static field that checkBannerLoad and closeBannerAd read to pick the
     * banner on screen.
     */
    public void setBannerPlatform(int bannerPlatform) {
        this.bannerPlatform = bannerPlatform;
        Logger.logSdk(this, "NOW AdPlatformBanner " + this.bannerPlatform);
    }

    public void setInterstitialPlatform(int interstitialPlatform) {
        this.interstitialPlatform = interstitialPlatform;
        Logger.logSdk(this, "NOW AdPlatformInterstitial " + this.interstitialPlatform);
    }

    public void setRewardPlatform(int rewardPlatform) {
        this.rewardPlatform = rewardPlatform;
        Logger.logSdk(this, "NOW AdPlatformReawrdVideo " + this.rewardPlatform);
    }

    public int getAdPlace() {
        return adPlace;
    }

    /**
     * Set before a show so that the show's no-ad report carries the slot.
     */
    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    private HashMap<Integer, Integer> platformCounts = new HashMap<>();
    /**
     * Cached availability per type as refreshAdStatus last computed it; onResume clears all three
     * on a restart.
     */
    boolean bannerAvailable = false;
    boolean interstitialAvailable = false;
    boolean rewardAvailable = false;

    /**
     * Defaults to 15. loadLocalConfig replaces it from the config's fbLoadInterval and logs it
     * with the play intervals.
     */
    public int fbLoadInterval = 15;
    // Loaded ads keyed by "adType_platform_placementId", valued by load time
    private ConcurrentHashMap<String, Long> loadedAds = new ConcurrentHashMap<>();


    /**
     * Default banner order. The config's adSequeue entry "0" replaces it when non-empty, and the
     * checks and shows read it only through getBannerPlatforms.
     */
    int[] bannerPlatforms = new int[]{FYAdSDK.AdPlatform.ADMOB_NATIVEBANNER.getValue(),
            FYAdSDK.AdPlatform.ADMOB_BANNER.getValue(), FYAdSDK.AdPlatform.FBADS_BANNER
            .getValue(), FYAdSDK.AdPlatform.FBADS_NATIVEBANNER.getValue()};

    /**
     * Default interstitial order. The config's adSequeue entry "1" replaces it when non-empty;
     * ADMOB_VIDEOINTERSTITIAL and FBADS_NATIVEINTERSTITIAL are tried only if the config lists
     * them.
     */
    int[] interstitialPlatforms = new int[]{FYAdSDK.AdPlatform.ADMOB_INTERSTITIAL.getValue(),
            FYAdSDK.AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue(), FYAdSDK.AdPlatform.FBADS_INTERSTITIAL
            .getValue(), FYAdSDK.AdPlatform.UNITYADS_VIDEO.getValue()};

    /**
     * Default reward order holds FBADS_REWARDVIDEO and UNITYADS_REWARDVIDEO; ADMOB_REWARDVIDEO is
     * tried only if the config's entry "2" lists it.
     */
    int[] rewardPlatforms = new int[]{FYAdSDK.AdPlatform.FBADS_REWARDVIDEO.getValue(), FYAdSDK.AdPlatform.UNITYADS_REWARDVIDEO.getValue()};

    /**
     * Platform codes turned off for the session by recordRequest or disableTimedOutAds. It is a
     * concurrent set because scheduler threads and the UI thread both use it, and a disabled code
     * is removed from every type's list.
     */
    Set<Integer> disabledPlatforms = ConcurrentHashMap.newKeySet(20);
    /**
     * Time each platform, or each "platform_placement" for rewards, was first asked to load.
     * Entries are never refreshed, only cleared by clearAdState.
     */
    ConcurrentHashMap<String, Long> checkTimes = new ConcurrentHashMap<>();
    /**
     * The handler passed to the platform managers. It updates loadedAds, the shown platform and
     * the reward amount, and forwards events to the host's AdsUtilsListener.
     */
    AdEventListener adEventListener = new AdEventListener() {

        @Override
        public void onRewardGranted(AdType adType, AdPlatform adPlatform, int reward) {

            // Reset before the type check, so a grant reported for a non-reward type leaves
            // rewardGiven at 0.
            rewardGiven = 0;
            if(adType == AdType.REWARDVIDEO) {
                rewardGiven = reward;

            }

            // A UNITYADS_REWARDVIDEO grant also clears shownPlatform, as a close does.
            if(adPlatform.getValue() == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                shownPlatform = -1;
            }

        }

        // Handles each close, real or NOAD. It removes the overlay; for reward videos it passes
        // the reward amount to the host before onClose. lastShownTimes is stamped only for real
        // platforms, so a refused or empty show does not restart the play-interval wait.
        @Override
        public void onAdClosed(AdType adType, AdPlatform adPlatform) {

            removeBannerView();

            if(adType == AdType.REWARDVIDEO) {
                Logger.logSdkLogic(this, "发放视频奖励 " + getPlatformName(adPlatform.getValue()) + " " + (rewardGiven == 1?"是":"否"));
                FYAdSDK.adListener.onReward(adType, adPlatform, rewardGiven);
            }
            FYAdSDK.adListener.onClose(adType, adPlatform);
            Logger.logSdkLogic(this, "关闭广告 " + getPlatformName(adPlatform.getValue()));

            shownPlatform = -1; // 当前正在显示的渠道
            try {
                if(adPlatform.getValue() != AdPlatform.NOAD.getValue()) {
                    lastShownTimes[adType.ordinal()] = System.currentTimeMillis();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }


        // Records the load time under "type_platform_placement", with the placement trimmed or
        // empty. While a restart from onResume is pending, the first banner load is shown
        // automatically with adPlace -2 and the flag is cleared; that path skips both the status
        // refresh and the request count.
        @Override
        public void onAdLoaded(AdType adType, AdPlatform adPlatform, String placementId) {

            Logger.logSdkLogic(this, "加载成功 " + getPlatformName(adPlatform.getValue()) + " " + placementId);
            loadedAds.put(adType.ordinal() + "_" + adPlatform.getValue() + "_" + AppUtils.trimOrEmpty(placementId), System.currentTimeMillis());
            if(reinitOnResume && adType == AdType.BANNER) {

                Logger.logSdk(this, "reInt auto show banner");

                adPlace = -2;
                showBannerAd();
                reinitOnResume = false;
                return;
            }

            refreshAdStatus(adType);


            recordRequest(adType, adPlatform, 1, placementId);

        }

        // Marks the platform as showing and reports the impression. Shown interstitials and reward
        // videos are used up, so their key is removed and their status refreshed; a shown banner
        // keeps its key and stays counted as loaded.
        @Override
        public void onAdShown(AdType adType, AdPlatform adPlatform, String placementId) {
            Logger.logSdkLogic(this, "已显示 " + getPlatformName(adPlatform.getValue()) + " " + placementId);
            shownPlatform = adPlatform.getValue();
            FYAdSDK.adListener.onImpression(adType, adPlatform);
            if(adType == AdType.BANNER) {
                return;
            }
            loadedAds.remove(adType.ordinal() + "_" + adPlatform.getValue() + "_" + AppUtils.trimOrEmpty(placementId));

            if(adType != AdType.BANNER) {
                refreshAdStatus(adType);
            }

            {
                // Showing either Unity kind also removes the other kind's Unity key and refreshes
                // that type. The reward key is removed using the placement id from this callback,
                // and the interstitial key has an empty placement.
                if(adPlatform == AdPlatform.UNITYADS_REWARDVIDEO) {
                    {
                        loadedAds.remove(AdType.INTERSTITIAL.ordinal() + "_" + AdPlatform.UNITYADS_VIDEO.getValue() + "_");
                        refreshAdStatus(AdType.INTERSTITIAL);
                    }

                }

                if(adPlatform == AdPlatform.UNITYADS_VIDEO) {
                    {
                        loadedAds.remove(AdType.REWARDVIDEO.ordinal() + "_" + AdPlatform.UNITYADS_REWARDVIDEO.getValue() + "_" + AppUtils.trimOrEmpty(placementId));
                        loadedAds.remove(AdType.INTERSTITIAL.ordinal() + "_" + AdPlatform.UNITYADS_VIDEO.getValue() + "_");
                        refreshAdStatus(AdType.REWARDVIDEO);
                    }

                }
            }



        }

        // Forwards the failure with the placement id as the message. loadedAds and
        // disabledPlatforms are left unchanged; once the check interval has passed, the next check
        // moves on to the following platform.
        @Override
        public void onAdFailed(AdType adType, AdPlatform adPlatform, String placementId) {
            FYAdSDK.adListener.onError(adType, adPlatform, placementId);
            Logger.logSdkLogic(this, "加载出错 " + getPlatformName(adPlatform.getValue()) + " " + placementId);
        }
    };

    /**
     * Top-centred by default and read through getBannerGravity; nothing in this class changes it.
     */
    int bannerGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    /**
     * Code of the ad on screen, -1 when none. onAdShown sets it, and closes and
     * UNITYADS_REWARDVIDEO grants clear it.
     */
    int shownPlatform = -1;
    String sessionTime = "0";

    String packageName = "";

    /**
     * Bounded to 1000 entries. add throws IllegalStateException when the queue is full, and
     * uploadAdLog and the sender catch it, so an overflowing event is dropped.
     */
    static final LinkedBlockingQueue<String> eventQueue = new LinkedBlockingQueue<>(1000);

    /**
     * paused stops the three check methods while the app is in the background.
     */
    boolean paused = false;
    /**
     * While true, the next banner load is shown automatically; onResume sets it on a restart, and
     * onPause and that first show clear it.
     */
    boolean reinitOnResume = false;

    /**
     * Lists every descendant of root depth-first in pre-order, excluding root itself; a root that
     * is not a ViewGroup gives an empty list. For example, a root with children A (holding A1) and
     * B yields [A, A1, B].
     */
    public List<View> findChildViews(View root) {
        List<View> childViews = new ArrayList<>();
        if(root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View childView = viewGroup.getChildAt(i);

                childViews.add(childView);
                childViews.addAll(findChildViews(childView));
            }
        }
        return childViews;
    }

    /**
     * Stamps the report with epoch seconds and the session id, wraps it with device info in a
     * requestId 1 envelope, and queues it as "0$json", meaning zero failed attempts. Nothing is
     * sent here; the sender task in scheduleChecks does the network call.
     */
    public void uploadAdLog(AdReport report) {
        try {
            report.localTime = String.valueOf(System.currentTimeMillis() / 1000);
            report.gameId = sessionTime;

            JSONObject request = new JSONObject();
            request.put("requestId", 1);
            if(report != null) {
                request.put("adlog", report.toJson());
            }
            if(DeviceInfo.getInstance(FYAdSDK.currentActivity) != null) {
                request.put("deviceInfo", DeviceInfo.getInstance(FYAdSDK.currentActivity).toJson());
            }

            eventQueue.add("0$" + request.toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a code to its enum name by position. Code -1 is index 0 (NOAD) and 7 is index 8
     * (FBADS_INTERSTITIAL). Codes outside -1..15 throw ArrayIndexOutOfBoundsException, which is
     * caught, and give an empty string.
     */
    public String getPlatformName(int platform) {
        try {
            return AdPlatform.values()[platform + 1].name();
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isLog() {
        return logEnabled;
    }

    public boolean isTest() {
        return TEST_MODE;
    }

    public void startLogWriter(String packageName) {

        try {
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                }
            }, 5, 3, TimeUnit.SECONDS);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the checks and stores the pause time in prefs; onResume subtracts it from the current
     * time to measure the time in background.
     */
    public void onPause(Activity activity) {

        Logger.logSdk(this, "onPause stop all job");
        paused = true;
        PrefsUtil.putLong(activity, "config","onPauseTime", System.currentTimeMillis());
        reinitOnResume = false; // 如果展示过程中暂停了,就不重新显示Banner
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Unpauses, then decides whether to rebuild the pipeline. A full restart needs more than
     * timeoutMillis in background (or a clock moved back) and more than timeoutMillis since
     * initTime. A lighter trigger fires after more than 35 s in background if an enabled
     * interstitial or reward type has every platform disabled: paused 40 s with all interstitial
     * platforms disabled restarts, and paused 20 s does not.
     */
    public void onResume(Activity activity) {
        paused = false;
        try {
            long onPauseTime = PrefsUtil.getLong(currentActivity, "config","onPauseTime");
            long initTime =  PrefsUtil.getLong(currentActivity, "config","initTime");
            long now = System.currentTimeMillis();
            boolean reInit = false;
            long backgroundMillis = now - onPauseTime; // 在后台的时间
            // A stored value of zero means no pause or no init was recorded, which rules this
            // branch out. Zeroing the pause time stops one pause from triggering this branch
            // twice.
            if(onPauseTime != 0 && ((backgroundMillis > timeoutMillis || backgroundMillis < 0) && (now - initTime)  > timeoutMillis && initTime != 0)) {
                Logger.logSdkLogic(this, "后台时间" + backgroundMillis + "大于" + timeoutMillis + "");
                PrefsUtil.putLong(currentActivity, "config","onPauseTime", 0);
                reInit = true;
                reinitOnResume = true;
            } else if(backgroundMillis != 0 && backgroundMillis > 35 * 1000) {
                int[] interstitialPlatforms = getInterstitialPlatforms();
                int[] bannerPlatforms = getBannerPlatforms();
                int[] rewardPlatforms = getRewardVideoPlatforms();
                if((interstitialPlatforms.length == 0 && interstitialEnabled) || (rewardPlatforms.length == 0 && rewardEnabled)) {
                    Logger.logSdkLogic(this, "后台时间" + backgroundMillis + "小于" + timeoutMillis +
                            "但所有广告禁用了," +
                            "广告sdk重新初始化");
                    reInit = true;
                }
            }
            if(reInit) {
                try {
                    // Shutting down the old scheduler cancels its checks, the sender and the
                    // config poll; events still in eventQueue wait for the sender that
                    // startLoadingAds schedules on the new pool.
                    scheduler.shutdownNow();
                } catch(Exception e) {
                }
                scheduler = Executors.newScheduledThreadPool(8);
                // Expired loads are reported before clearAdState wipes loadedAds, checkTimes and
                // disabledPlatforms, so the restart begins with every platform eligible and
                // untried.
                disableTimedOutAds();
                reinitOnResume = true;

                AdReport report = new AdReport();
                report.adPlatform = -1;  // 重新进入的标识
                report.adType = -1;
                report.adPlace = -1;
                report.reInit = 1;
                report.index = -1;
                FYAdSDK.getInstance().uploadAdLog(report);
                clearAdState();


                bannerAvailable = false;
                interstitialAvailable = false;
                rewardAvailable = false;

                {

                    // The managers are torn down before startLoadingAds runs their setup again on
                    // the new scheduler.
                    closeBannerAd();
                    AdMobAdManager.getInstance().destroy();
                    FacebookAdManager.getInstance().destroy();
                    UnityAdsHandler.getInstance().resetReady();
                }
                // Resetting initTime means another full restart needs a further timeoutMillis of
                // running.
                PrefsUtil.putLong(currentActivity, "config","initTime", System.currentTimeMillis());
                startLoadingAds();
            }

            Logger.logSdk(this, "onResume use time " + (System.currentTimeMillis() - now));
        } catch(Exception e) {
            try {
                e.printStackTrace();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * If clearing throws, disabledPlatforms is replaced with a fresh set, and checkTimes and
     * loadedAds keep whatever the clearing left.
     */
    public void clearAdState() {

        try {
            checkTimes.clear();
            loadedAds.clear();
            disabledPlatforms.clear();
        } catch(Exception e) {
            try {
                disabledPlatforms = ConcurrentHashMap.newKeySet(20);
            } catch(Exception e1) {}
        }
    }

    ScheduledFuture configFuture = null;

    /**
     * Posts a requestId 2 request with device info at once, then every 300 s until a response has
     * status 1 and an adConfig, when the task cancels itself through configFuture. A non-empty
     * adConfig is stored encrypted under ad_v2, which loadLocalConfig reads at the next init.
     */
    public void pollAdConfig() {
        configFuture = scheduler.scheduleWithFixedDelay(new Runnable() {


            public void run() {
                try {
                    DeviceInfo deviceInfo = DeviceInfo.getInstance(FYAdSDK.currentActivity);
                    JSONObject request = new JSONObject();

                    request.put("requestId", 2);
                    if(deviceInfo != null) {
                        request.put("deviceInfo", deviceInfo.toJson());
                    }

                    JSONObject response = HttpUtil.postJson(request);
                    if(response != null) {
                        int status = response.getInt("status");
                        if(status == 1&&response.has("adConfig")) {
                            JSONObject adConfigJSON = response.getJSONObject("adConfig");
                            if(adConfigJSON != null && adConfigJSON.length() > 0) {

                                String oldJson = PrefsUtil.getString(currentActivity, "config", "ad_v2");
                                if(AppUtils.isBlank(oldJson) || !Md5Util.md5(oldJson).equals(Md5Util.md5(adConfigJSON.toString()))) {
                                    PrefsUtil.putString(currentActivity, "config", "ad_v2", DesCipher.encrypt(adConfigJSON.toString()));
                                }
                            }
                            configFuture.cancel(true);
                        }
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 300, TimeUnit.SECONDS);
    }

    /**
     * Reads the config from prefs or, when that is blank, from an asset, decrypts it, and applies
     * it in order: check intervals, request caps, fbLoadInterval, play intervals, delayed-init
     * flags, adParams with the three sequences, then test mode and placement ids. getJSONObject
     * throws on a missing key, so a config lacking checkTime, playInterval, delayInit or adParams
     * stops at that point, keeps the settings already applied, and logs the error.
     */
    public void loadLocalConfig() {
        try {
            String configJson = PrefsUtil.getString(currentActivity, "config", "ad_v2");
            String decrypted = "";
            if(AppUtils.isBlank(configJson)) {
                // The asset path comes from DesCipher.decrypt, and the asset text goes through the
                // same decrypt as the prefs value.
                configJson = AppUtils.readAsset(currentActivity, DesCipher.decrypt(""), "UTF-8");
            }
            if(!AppUtils.isBlank(configJson)) {
                decrypted = DesCipher.decrypt(configJson);
                JSONObject adConfig = new JSONObject(decrypted);

                JSONObject checkTime = adConfig.getJSONObject("checkTime");
                if(checkTime != null) {

                    // Keys are type ordinals as strings: "0" is banner, "1" interstitial and "2"
                    // reward.
                    bannerCheckInterval = checkTime.getInt(String.valueOf(AdType.BANNER.ordinal()));
                    interstitialCheckInterval = checkTime.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    rewardCheckInterval = checkTime.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                }

                if(adConfig.has("userMaxRequestTimes")) {
                    JSONObject jsonMaxRequestTimes = adConfig.getJSONObject("userMaxRequestTimes");
                    if(jsonMaxRequestTimes != null) {
                        StringBuilder reqTimesLog = new StringBuilder("广告请求次数上限 ");
                        // Only codes present in userMaxRequestTimes get a cap.
                        for(AdPlatform platform : AdPlatform.values()) {
                            if(jsonMaxRequestTimes.has(String.valueOf(platform.getValue()))) {
                                Integer requestTimes = jsonMaxRequestTimes.getInt(String.valueOf(platform.getValue()));
                                if(requestTimes != null) {
                                    maxRequestTimes.put(platform.getValue(), requestTimes);
                                    reqTimesLog.append(getPlatformName(platform.getValue()) + ": " + requestTimes + " ");
                                }
                            }
                        }
                        Logger.logSdkLogic(this, reqTimesLog.toString());
                    }
                }

                if(adConfig.has("fbLoadInterval")) {
                    fbLoadInterval = adConfig.getInt("fbLoadInterval");
                }

                JSONObject jsonPlayIntervals = adConfig.getJSONObject("playInterval");
                if(jsonPlayIntervals != null) {
                    // All three entries must be present, since getInt throws on a missing key and
                    // leaves the remaining settings unapplied.
                    playIntervals = new int[]{-1, -1, -1};
                    playIntervals[0] = jsonPlayIntervals.getInt(String.valueOf(AdType.BANNER.ordinal()));
                    playIntervals[1] = jsonPlayIntervals.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    playIntervals[2] = jsonPlayIntervals.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                    Logger.logSdkLogic(this, "" + playIntervals[0] + " 插屏 " + playIntervals[1] + " 激励视频 " + playIntervals[2] + " fb激励视频 " + fbLoadInterval);
                }

                JSONObject jsonDelayInit = adConfig.getJSONObject("delayInit");
                if(jsonDelayInit != null) {
                    // A value of 1 switches the type off through adInitCtrl until a caller turns
                    // it back on.
                    if(jsonDelayInit.getInt(String.valueOf(AdType.BANNER.ordinal())) == 1) {
                        adInitCtrl(AdType.BANNER, false);
                    }
                    if(jsonDelayInit.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal())) == 1) {
                        adInitCtrl(AdType.INTERSTITIAL, false);
                    }
                    if(jsonDelayInit.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal())) == 1) {
                        adInitCtrl(AdType.REWARDVIDEO, false);
                    }
                }

                adParams = adConfig.getJSONObject("adParams");
                if(adParams != null) {

                    JSONObject adSequeueJSONObject = adParams.getJSONObject("adSequeue");
                    if(adSequeueJSONObject != null) {
                        JSONArray bannerSequeueJSONArray = adSequeueJSONObject.getJSONArray(String.valueOf(AdType.BANNER.ordinal()));
                        // An empty sequence keeps the default order; a missing key throws from
                        // getJSONArray and ends the load here.
                        if(bannerSequeueJSONArray != null&&bannerSequeueJSONArray.length() > 0) {
                            bannerPlatforms = new int[bannerSequeueJSONArray.length()];
                            for(int i = 0; i < bannerSequeueJSONArray.length(); i++) {
                                bannerPlatforms[i] = bannerSequeueJSONArray.getInt(i);
                            }
                        }

                        JSONArray interstitialSequeueJSONArray = adSequeueJSONObject.getJSONArray(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                        if(interstitialSequeueJSONArray != null&&interstitialSequeueJSONArray.length() > 0) {
                            interstitialPlatforms = new int[interstitialSequeueJSONArray.length()];
                            for(int i = 0; i < interstitialSequeueJSONArray.length(); i++) {
                                interstitialPlatforms[i] = interstitialSequeueJSONArray.getInt(i);
                            }
                        }

                        JSONArray rewardVideoSequeueJSONArray = adSequeueJSONObject.getJSONArray(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                        if(rewardVideoSequeueJSONArray != null&&rewardVideoSequeueJSONArray.length() > 0) {
                            rewardPlatforms = new int[rewardVideoSequeueJSONArray.length()];
                            for(int i = 0; i < rewardVideoSequeueJSONArray.length(); i++) {
                                rewardPlatforms[i] = rewardVideoSequeueJSONArray.getInt(i);
                            }
                        }
                    }

                    String packageNameTest = "";
                    if(adConfig.has("packageName")) {
                        packageNameTest = adConfig.getString("packageName");
                    }

                    // A config whose non-blank packageName differs from the running app's package
                    // switches on test mode, so its placement ids are not applied.
                    boolean isTest = !AppUtils.isBlank(packageNameTest) && !AppUtils.isBlank(packageName) && !packageNameTest.equals(packageName);

                    if(isTest) {
                        TEST_MODE = true;
                        Logger.logSdkLogic(this, "ad params error");
                    }

                    // A manifest meta value of "1", under a key from DesCipher.decrypt, also
                    // switches on test mode.
                    String adTestMeta = AppUtils.getMetaString(currentActivity, DesCipher.decrypt(""));

                    if(TEST_MODE || "1".equalsIgnoreCase(adTestMeta)) {
                        TEST_MODE = true;
                        HttpUtil.setTestMode(TEST_MODE);
                        // adParams is replaced here, so in test mode the reward-video check and
                        // show read their placement lists from these entries, not from the config.
                        adParams = new JSONObject();
                        adParams.put(DesCipher.decrypt(""), "");
                        adParams.put(DesCipher.decrypt(""), "YOUR_PLACEMENT_ID");
                        adParams.put(DesCipher.decrypt(""), "YOUR_UNITY_GAME_ID");
                    } else {
                        TEST_MODE = false;
                        // Each id is taken only when it is stored as a plain string; any other
                        // shape leaves the field unchanged.
                        Object admobAppIdObj = adParams.get(DesCipher.decrypt(""));
                        if( admobAppIdObj instanceof String) {
                            admobAppId = (String) admobAppIdObj;
                        }

                        Object admobBannerIdObj = adParams.get(DesCipher.decrypt(""));
                        if(admobBannerIdObj instanceof String) {
                            admobBannerId = (String) admobBannerIdObj;
                        }

                        Object admobInterstitialIdObj = adParams.get(DesCipher.decrypt(""));
                        if( admobInterstitialIdObj instanceof String) {
                            admobInterstitialId = (String) admobInterstitialIdObj;
                        }

                        Object admobVideoInterstitialIdObj = adParams.get(DesCipher.decrypt(""));
                        if( admobVideoInterstitialIdObj instanceof String) {
                            admobVideoInterstitialId = (String) admobVideoInterstitialIdObj;
                        }

                        Object fbInterstitialIdObj = adParams.get(DesCipher.decrypt(""));
                        if( fbInterstitialIdObj instanceof String) {
                            fbInterstitialId = (String) fbInterstitialIdObj;
                        }

                        Object unityGameIdObj = adParams.get(DesCipher.decrypt(""));
                        if( unityGameIdObj instanceof String) {
                            unityGameId = (String) unityGameIdObj;
                        }
                    }
                    StringBuilder adparamsStr = new StringBuilder();
                    adparamsStr.append("是否使用测试参数:").append((TEST_MODE ?"是":"否")).append(" ");
                    if(!AppUtils.isBlank(admobAppId)) {
                        adparamsStr.append(" ADMOB_APP_ID:").append(admobAppId);
                    }
                    if(!AppUtils.isBlank(admobBannerId)) {
                        adparamsStr.append(" ADMOB_BANNER_ID:").append(admobBannerId);
                    }
                    if(!AppUtils.isBlank(admobNativeBannerId)) {
                        adparamsStr.append(" ADMOB_NATIVE_BANNER_ID:").append(admobNativeBannerId);
                    }
                    if(!AppUtils.isBlank(admobInterstitialId)) {
                        adparamsStr.append(" ADMOB_INTERSTITIAL_ID:").append(admobInterstitialId);
                    }
                    if(!AppUtils.isBlank(admobVideoInterstitialId)) {
                        adparamsStr.append(" ADMOB_VIDEO_INTERSTITIAL_ID:").append(admobVideoInterstitialId);
                    }
                    if(!AppUtils.isBlank(admobNativeInterstitialId)) {
                        adparamsStr.append(" ADMOB_NATIVE_INTERSTITIAL_ID:").append(admobNativeInterstitialId);
                    }
                    adparamsStr.append(" ADMOB_REWARDVIDEO_ID:");
                    // Reward ids can be a string or an array, so both shapes are logged.
                    Object admobRewardVideoValue = adParams.get(DesCipher.decrypt(""));
                    if(admobRewardVideoValue instanceof String) {
                        adparamsStr.append(admobRewardVideoValue);
                    } else if(admobRewardVideoValue instanceof JSONArray) {
                        JSONArray admobRewardVideoValues = (JSONArray)admobRewardVideoValue;
                        for(int i = 0; i < admobRewardVideoValues.length(); i++) {
                            adparamsStr.append(" ").append(admobRewardVideoValues.getString(i));
                        }
                    }
                    if(!AppUtils.isBlank(fbBannerId)) {
                        adparamsStr.append(" FB_BANNER_ID:").append(fbBannerId);
                    }
                    if(!AppUtils.isBlank(fbNativeBannerId)) {
                        adparamsStr.append(" FB_NATIVE_BANNER_ID:").append(fbNativeBannerId);
                    }
                    if(!AppUtils.isBlank(fbInterstitialId)) {
                        adparamsStr.append(" FB_INTERSTITIAL_ID:").append(fbInterstitialId);
                    }
                    if(!AppUtils.isBlank(fbNativeInterstitialId)) {
                        adparamsStr.append(" FB_NATIVE_INTERSTITIAL_ID:").append(fbNativeInterstitialId);
                    }
                    adparamsStr.append(" FB_REWARDVIDEO_ID:");
                    Object fbRewardVideoValue = adParams.get(DesCipher.decrypt(""));
                    if(fbRewardVideoValue instanceof String) {
                        adparamsStr.append(fbRewardVideoValue);
                    } else if(fbRewardVideoValue instanceof JSONArray) {
                        JSONArray fbRewardVideoValues = (JSONArray)fbRewardVideoValue;
                        for(int i = 0; i < fbRewardVideoValues.length(); i++) {
                            adparamsStr.append(" ").append(fbRewardVideoValues.getString(i));
                        }
                    }
                    if(!AppUtils.isBlank(unityGameId)) {
                        adparamsStr.append(" UnityGameId:").append(unityGameId);
                    }
                    Logger.logSdkLogic(this, adparamsStr.toString());
                }

                // Logs the effective priority order, for example "ADMOB_NATIVEBANNER>
                // ADMOB_BANNER> FBADS_BANNER> FBADS_NATIVEBANNER> " for the default banner list.
                StringBuilder str = new StringBuilder();
                for(int platform : bannerPlatforms) {
                    str.append(getPlatformName(platform) + "> ");
                }
                str.append("插屏 ");
                for(int platform : interstitialPlatforms) {
                    str.append(getPlatformName(platform) + "> ");
                }
                str.append("激励视频 ");
                for(int platform : rewardPlatforms) {
                    str.append(getPlatformName(platform) + "> ");
                }
                Logger.logSdkLogic(this, str.toString());
            }
        } catch(Exception e) {
            e.printStackTrace();
            Logger.logSdkLogic(this, "加载本地配置出错");
        }
    }
}
