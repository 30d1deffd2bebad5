package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @Test
    public void admobRewardVideoRewardsThenCloses() throws Exception {
        AppRun.startServerWithStoredConfig(AppRun.config());
        AppRun.launch();
        AppRun.waitForGame("onAdStatus(REWARDVIDEO,1)");

        FYAdSDK.getInstance().showRewardeVideodAd();
        AppRun.waitForGame("onClose(REWARDVIDEO,ADMOB_REWARDVIDEO)");
        List<String> calls = ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.toList());
        int impression = calls.indexOf("FYAdSDK.onImpression(REWARDVIDEO,ADMOB_REWARDVIDEO)");
        int reward = calls.indexOf("FYAdSDK.onReward(REWARDVIDEO,ADMOB_REWARDVIDEO,1)");
        int close = calls.indexOf("FYAdSDK.onClose(REWARDVIDEO,ADMOB_REWARDVIDEO)");
        assertTrue(calls.toString(), impression >= 0 && impression < reward && reward < close);

        // None to show: no reward, then the close.
        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.REWARDVIDEO, false);
        FYAdSDK.getInstance().showRewardeVideodAd();
        assertTrue(AppRun.gameGot("onReward(REWARDVIDEO,NOAD,0)"));
        assertTrue(AppRun.gameGot("onClose(REWARDVIDEO,NOAD)"));
    }
}
