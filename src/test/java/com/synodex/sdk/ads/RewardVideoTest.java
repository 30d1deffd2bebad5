/*
 * Plays an AdMob reward video and checks that the game hears impression, reward and close in that
 * order. With reward videos switched off, a show gives a NOAD reward of 0 and a NOAD close.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @Test
    public void admobRewardVideoRewardsThenCloses() throws Exception {
        AppRun.startServerWithStoredConfig(AppRun.config());
        AppRun.launch();
        AppRun.waitForGame("onAdStatus(REWARDVIDEO,1)");

        FYAdSDK.getInstance().showRewardeVideodAd();
        AppRun.waitForGame("onClose(REWARDVIDEO,ADMOB_REWARDVIDEO)");
        List<String> calls = AppRun.gameCalls();
        int impression = calls.indexOf("onImpression(REWARDVIDEO,ADMOB_REWARDVIDEO)");
        int reward = calls.indexOf("onReward(REWARDVIDEO,ADMOB_REWARDVIDEO,1)");
        int close = calls.indexOf("onClose(REWARDVIDEO,ADMOB_REWARDVIDEO)");
        // A missing impression fails the >= 0 check. A missing reward gives -1, which fails
        // impression < reward. The close is known to be present from the wait.
        assertTrue(calls.toString(), impression >= 0 && impression < reward && reward < close);

        // None to show: no reward, then the close.
        FYAdSDK.getInstance().adInitCtrl(FYAdSDK.AdType.REWARDVIDEO, false);
        FYAdSDK.getInstance().showRewardeVideodAd();
        assertTrue(AppRun.gameGot("onReward(REWARDVIDEO,NOAD,0)"));
        assertTrue(AppRun.gameGot("onClose(REWARDVIDEO,NOAD)"));
    }
}
