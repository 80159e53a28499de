/*
 * Runs AppActivity's non-ad entry points through a resumed activity and checks their visible
 * effects. These are started intents, broadcasts, toasts, dialogs, permission requests, vibration,
 * analytics and app-event log lines, and the scripts sent back to the game.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class OtherJobsTest extends GameTestBase {
    /**
     * The store page that every rating path is expected to open.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=org.cocos2dx.javascript";

    @Test
    public void ratingReportsByTimeAwayFromTheGame() throws Exception {
        AppActivity.goToRate(4, 2);
        idle();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        // Coming straight back reports rateFailed with the arguments given, while returning after
        // 2 s away reports rateSuccess. The outcome therefore follows the time spent outside the
        // game.
        controller.pause().resume();
        AppActivity.goToRate(5, 1);
        idle();
        Thread.sleep(2000);
        controller.pause().resume();
        assertEquals(List.of("window.rateFailed(4,2)", "window.rateSuccess(5,1)"), scripts());
        AppActivity.rateUs();
        idle();
        Intent rate = nextStarted();
        assertEquals(STORE_PAGE, rate.getDataString());
        // rateUs opens the same page, marked to start in a new task.
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rateMinLevelFromOnlineParam() {
        // With no rate_complete parameter the answer is type 1, level 3, star 3; with one, its
        // values are passed back as JSON strings.
        AppActivity.getRateMinLevel();
        online("rate_complete", "{type=2}{level=5}{star=4}");
        AppActivity.getRateMinLevel();
        idle();
        assertEquals(List.of("window.haveGotRateMinLevel({\"type\":\"1\",\"level\":\"3\",\"star\":\"3\"})",
                "window.haveGotRateMinLevel({\"type\":\"2\",\"level\":\"5\",\"star\":\"4\"})"), scripts());
    }

    @Test
    public void sharing() {
        AppActivity.shareText();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A picture file that doesn't exist starts no share and runs no script, even after the
        // activity comes back.
        AppActivity.shareWork(new File(activity.getCacheDir(), "missing.png").getPath(), "work");
        idle();
        controller.pause().resume();
        assertNull(nextStarted());
        assertTrue(scripts().isEmpty());
    }

    /** A media store that can't take the picture: insertImage answers null. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowRefusingMediaStore {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowRefusingMediaStore.class)
    public void sharingAPictureTheMediaStoreRefuses() {
        // With insertImage answering null, no share starts and no script runs.
        AppActivity.shareWork(new File(activity.getCacheDir(), "work.png").getPath(), "work");
        idle();
        controller.pause().resume();
        assertNull(nextStarted());
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void savingAPicture() {
        File picture = new File(activity.getCacheDir(), "work.png");
        AppActivity.notifyPicture(picture.getPath(), "work");
        idle();
        // Saving reports by toast and asks the media scanner to scan the file's URI; that scan is
        // the latest broadcast sent.
        assertEquals("save success", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(picture), scan.getData());
    }

    @Test
    public void storagePermission() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        AppActivity.havePermission(1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(145, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);
        // Results use Android's codes, -1 for denied and 0 for granted. The denial runs nothing,
        // the grant answers havePermission(1) with savePicture, and the grant after
        // havePermission(2) answers with sharePicture.
        activity.onRequestPermissionsResult(145, storage, new int[]{-1, -1});
        activity.onRequestPermissionsResult(145, storage, new int[]{0, 0});
        AppActivity.havePermission(2);
        activity.onRequestPermissionsResult(145, storage, new int[]{0, 0});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Once both permissions are granted, no request is made and alreadyGrantPermission passes
        // the caller's number back.
        AppActivity.havePermission(2);
        idle();
        assertEquals(List.of("window.savePicture()", "window.sharePicture()", "window.alreadyGrantPermission(2)"),
                scripts());
    }

    @Test
    public void exitDialog() {
        AppActivity.backPress();
        idle();
        // The negative button leaves the activity running; the positive one finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        AppActivity.backPress();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeKeyWhileResumed() {
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // A home-key close-dialogs broadcast runs pressHome only while the activity is resumed;
        // the same broadcast after pause runs nothing.
        activity.sendBroadcast(home);
        idle();
        controller.pause();
        activity.sendBroadcast(home);
        idle();
        assertEquals(List.of("window.pressHome()"), scripts());
    }

    @Test
    public void gameAnalytics() {
        AppActivity.startPlay("lv1");
        AppActivity.endPlay("lv1", 30);
        AppActivity.enterPort("shop");
        AppActivity.leftGold(5);
        AppActivity.countVideo("video_a");
        AppActivity.analytics("evt");
        AppActivity.analyticsNumber("num", 7);
        idle();
        // leftGold is logged as a design event named coin, and numbers are sent as floats, so 30
        // becomes 30.0.
        assertEquals(List.of("progression Start lv1", "progression Complete lv1 30.0", "design shop",
                "design coin 5.0", "design video_a", "design evt", "design num 7.0"), logs("GameAnalytics"));
    }

    @Test
    public void appEvents() {
        // Worked example: arguments 1, 2, 3, 4 log as level_start coin=2 day=3 dayN=4 level=1. The
        // log lists each event's keys in alphabetical order, not argument order.
        AppActivity.logLevel_startEvent(1, 2, 3, 4);
        AppActivity.logLevel_pauseEvent(1, "quit");
        AppActivity.logLevel_completeEvent(1, 60);
        AppActivity.logRateEvent("end", 1, 2, 1, 0, 5);
        AppActivity.logShareEvent("end", 1, 2, 1, 0);
        AppActivity.logAdnEvent("pass", 3);
        AppActivity.logAdvEvent("coin", 1, 50, 1, 1);
        // Of logIapEvent's arguments, 100 becomes coin, 2 becomes level, sku becomes id and 3
        // becomes day.
        AppActivity.logIapEvent(100, 2, 1, 1, "sku", 1, 3);
        AppActivity.logCoin_useEvent("hint", 4);
        AppActivity.logCoin_getEvent("video", 4);
        AppActivity.logBlockProp_useEvent(6);
        AppActivity.logPatienceProp_useEvent(7);
        idle();
        assertEquals(List.of("level_start coin=2 day=3 dayN=4 level=1", "level_pause events=quit level=1",
                "level_complete level=1 time=60", "rate isClick=1 isSuc=0 level=2 node=end star=5 type=1",
                "share isClick=1 isSuc=0 level=2 node=end type=1", "adn level=3 node=pass",
                "adv coin=50 isClick=1 isSuc=1 node=coin type=1",
                "iap coin=100 count=1 day=3 id=sku isClick=1 isSuc=1 level=2", "coin_use events=hint level=4",
                "coin_get events=video level=4", "block_prop_use level=6", "patience_prop_use level=7"),
                logs("AppEventsLogger"));
    }

    @Test
    public void messages() {
        Runnable[] calls = {AppActivity::showLackOfGold, () -> AppActivity.showGotReward(5),
                () -> AppActivity.showPurchaseGot(10), AppActivity::showUnlockLevelTips, AppActivity::showToast};
        // Each call shows its text as the latest toast; showGotReward(5) and showPurchaseGot(10)
        // put the amount into the text.
        String[] texts = {"Lack of gold", "got 5 gold", "purchase success,got 10 gold",
                "you need to complete previous themes missions", "Thank you for your support"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            idle();
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void vibrate() {
        AppActivity.vibrateAction();
        idle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // One call vibrates for 20 ms.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void contactAndLinks() {
        AppActivity.contactUs();
        idle();
        Intent mail = nextStarted();
        // contactUs opens a mail draft whose subject starts with the game's feedback prefix.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@studio.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("PolyBlock-V1.0-Feedback "));
        AppActivity.terms();
        AppActivity.privacy();
        // terms and privacy both open the same privacy page, so two identical starts are queued.
        assertEquals("https://studio.example/privacy.html", nextStarted().getDataString());
        assertEquals("https://studio.example/privacy.html", nextStarted().getDataString());
    }
}
