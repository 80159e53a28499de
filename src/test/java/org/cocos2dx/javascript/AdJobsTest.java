/*
 * Drives AppActivity's ad entry points as the game's scripts would and checks what each leaves
 * behind: SDKAgent log lines, analytics events, bridge scripts, and the per-slot counters and
 * timestamps kept by SpUtil. Each test sets online parameters to switch its slots on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

public class AdJobsTest extends GameTestBase {

    @Test
    public void interstitialAfterALevel() {
        online("adn_resume", "{exe=1}{maxTimes=3}{minLevel=2}");
        // Level 3 clears minLevel=2, and this is the slot's first show today, so maxTimes=3 allows
        // it. The show raises adn_resume_showTimes to 1 and stamps adn_resume_lastTime.
        AppActivity.getComplete(3);
        idle();
        assertTrue(logs("SDKAgent").contains("showInterstitial main"));
        assertTrue(logs("GameAnalytics").contains("design adn_resume"));
        assertEquals(1, SpUtil.getInt("adn_resume_showTimes"));
        assertTrue(SpUtil.getLong("adn_resume_lastTime", 0) > 0);
    }

    @Test
    public void interstitialForAPlacement() {
        online("adn_pass", "{exe=1}");
        online("adn_purchaseCancel", "{exe=1}");
        AppActivity.showPictureForRec(3, "adn_pass");
        AppActivity.purchaseCancel(3);
        // showPicture names no placement and still shows, making three interstitials, yet only two
        // InterstitialHasShow scripts reach the bridge.
        AppActivity.showPicture();
        idle();
        assertEquals(3, Collections.frequency(logs("SDKAgent"), "showInterstitial main"));
        assertEquals(List.of("window.InterstitialHasShow()", "window.InterstitialHasShow()"), scripts());
        assertEquals(1, SpUtil.getInt("adn_pass_showTimes"));
        assertEquals(1, SpUtil.getInt("adn_purchaseCancel_showTimes"));
        assertTrue(SpUtil.getLong("watchPicture_lastTime", 0) > 0);
    }

    @Test
    public void rewardedVideoPaysEachPlacementsReward() {
        String[][] rewards = {
                {"adv_freeCoin", "window.freeCoinEliminateFromBack()"},
                {"adv_gameBar", "window.freeCoinEliminateFromBack()"},
                {"adv_next", "window.NextGiftEliminateFromBack()"},
                {"adv_gift", "window.GiftEliminateFromBack()"},
                {"adv_unlockLv", "window.UnlockEliminateFromBack()"},
                {"adv_daily", "window.GiftRewardEliminateFromBack()"}};
        for (String[] reward : rewards) {
            online(reward[0], "{exe=1}");
            // scripts() reads the whole log, so clearing it leaves only this placement's two
            // scripts to compare.
            ShadowLog.clear();
            AppActivity.lookADForRec(3, reward[0]);
            idle();
            // Each placement first runs allWatchVideo, then its own reward; adv_freeCoin and
            // adv_gameBar pay the same one.
            assertEquals(List.of("window.allWatchVideo()", reward[1]), scripts());
            assertEquals(1, SpUtil.getInt(reward[0] + "_showTimes"));
            assertTrue(SpUtil.getLong(reward[0] + "_lastTime", 0) > 0);
        }
        assertTrue(SpUtil.getLong("watchvideo_lastTime", 0) > 0);
    }

    @Test
    public void plainRewardedVideo() {
        // Neither call names a slot and no online parameter is set, yet both show a video.
        AppActivity.lookAD(1);
        AppActivity.showVideo();
        idle();
        assertEquals(2, Collections.frequency(logs("SDKAgent"), "showVideo main"));
        assertEquals(2, Collections.frequency(scripts(), "window.allWatchVideo()"));
    }

    @Test
    public void nextLevelVideoOffer() {
        // Asked before adv_next is switched on, the answer is nonext; after exe=1 it is havenext.
        AppActivity.judgeHaveNextVideo(3);
        online("adv_next", "{exe=1}");
        AppActivity.judgeHaveNextVideo(3);
        idle();
        assertEquals(List.of("window.nonext()", "window.havenext()"), scripts());
    }

    @Test
    public void banner() {
        online("adb_top", "{exe=1}");
        // The adb_top slot shows the banner at Gravity.TOP, and the design event is logged under
        // adb_all rather than the slot's name.
        AppActivity.showBanner(3, "adb_top");
        AppActivity.hideBanner();
        idle();
        assertTrue(logs("SDKAgent").containsAll(List.of("showBanner gravity " + Gravity.TOP, "hideBanner")));
        assertTrue(logs("GameAnalytics").contains("design adb_all"));
        assertTrue(SpUtil.getLong("banner_lastTime", 0) > 0);
    }
}
