/*
 * Hosts the Cocos2d-x game and bridges it to native services. JavaScript calls the public static
 * methods, which reach the live instance through the static app field, do Android and SDK work on
 * the UI thread, and answer by posting window.* calls to the GL thread. Ads go through SDKAgent,
 * gated by AdControl.isShow, and SpUtil keeps per-placement timestamps and show counts. Purchases
 * go through GoogleBillingUtil, whose results are mapped back using the purchaseType and
 * purchaseDouble set at launch. Rating and sharing record appOutTime on leaving and are judged in
 * onResume by time away.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.gson.JsonObject;
import com.kkzap.lib.AdListener;
import com.kkzap.lib.ExitListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also receives EasyPermissions callbacks. Most state lives in static fields because the script
 * bridge calls static methods, so every such method assumes onCreate has already stored an
 * instance in app.
 */
public class AppActivity extends Cocos2dxActivity implements EasyPermissions.PermissionCallbacks {
    public static final String TAG = "AppActivity";
    /**
     * Set in onCreate only when this activity is the task root. Static bridge methods dereference
     * it without a null check, so they must not be called before that point.
     */
    private static AppActivity app;
    // google内购
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    /**
     * These listeners are inner-class instances created with the activity and handed to the
     * GoogleBillingUtil builder in onCreate. Their callbacks work through the static app and
     * googleBillingUtil fields.
     */
    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();
    // 内购
    private static GoogleBillingUtil googleBillingUtil;
    /**
     * 订阅商品
     */
    private static String[] inAppSKUS = new String[]{
            "g7_tmab011811001.subscription.7.99", "g7_tmab011811001.subscription.79.99"
    };

    /**
     * 非订阅类型商品，第一个为去广告
     */
    private static String[] newInAppSKUS = new String[]{
            "g7_tmaa011811001.remove_ads.299", "g7_tmaa011811001.coins120.99",
            "g7_tmaa011811001.coins660.499", "g7_tmaa011811001.coins1440.1099"
    };

    private static int rewardType = 0;
    /**
     * Placement key of the rewarded video requested by lookADForRec, and onRewarded switches on it
     * to choose the reward. It is never reset, so any later reward is dispatched under the last
     * key set. It stays empty until the first lookADForRec call, and the empty value matches no
     * case.
     */
    private static String showVideoType = "";

    /**
     * Time in milliseconds when the app last sent the user to the store or a share chooser.
     * onResume measures time away against it to decide success or failure.
     */
    private static long appOutTime = System.currentTimeMillis();
//获取home键
    private static void registerHomeKeyReceiver(Context context) {
        // A new receiver object replaces the field on every call, so each registration made in
        // onResume is paired with the unregister in the following onPause.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * The null check covers an onPause that happens before any onResume has registered a receiver.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. The system sends it with a reason extra when
     * dialogs close for the home key, recent apps, lock screen or assistant, and only the home-key
     * reason has an effect.
     */
    private static class HomeWatcherReceiver extends BroadcastReceiver {
        /**
         * Key of the extra that carries why the dialogs closed. The reason constants below are
         * compared against its value.
         */
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is in the filter, so the test passes for every broadcast delivered
            // through registerHomeKeyReceiver.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // The home key is forwarded to the script as window.pressHome on the GL thread,
                // where evalString must run. The other reasons fall through with no effect.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    //返回home键
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.pressHome()");
                        }
                    });
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    // 多任务(最近应用)键
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                }
            }
        }
    }

    /**
     * Holds the receiver from the most recent registerHomeKeyReceiver call. It is null until the
     * first onResume.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Code for the current in-app purchase: 1 is remove-ads, and 2 to 4 are the coin packs at
     * newInAppSKUS indexes 1 to 3. It is passed to window.purchaseFailed so the script knows which
     * attempt failed.
     */
    private static int purchaseType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch that lands on top of an existing task returns here with nothing
        // initialised, which leaves app pointing at the existing root instance.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        // Stored before any SDK listener is registered, because the reward listener and every
        // static bridge method reach the activity through app.
        app = this;
        // Only onRewarded acts. No-fill, load and error events are ignored, so the script hears
        // nothing when a video fails.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdNoFound(AdBase ad) {
            }

            @Override
            public void onAdLoadSucceeded(AdBase ad) {
            }

            // Handles the reward on the GL thread. window.allWatchVideo fires for every reward,
            // then the placement in showVideoType picks the script callback, the analytics event
            // and the SpUtil bookkeeping.
            @Override
            public void onRewarded(AdBase ad) {
                super.onRewarded(ad);
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.allWatchVideo()");
                        // 按视频类型发放奖励
                        switch (showVideoType) {
                            // adv_freeCoin and adv_gameBar share the same script callback and
                            // differ only in the analytics event id they log.
                            case"adv_freeCoin":
                                Cocos2dxJavascriptJavaBridge.evalString("window.freeCoinEliminateFromBack()");
                                GameAnalytics.addDesignEventWithEventId("ad_free_coin");
                                SpUtil.putLong(showVideoType + "_lastTime", System.currentTimeMillis());
                                SpUtil.putLong("watchvideo_lastTime", System.currentTimeMillis());
                                // Each placement keeps <type>_lastTime and <type>_showTimes, plus
                                // the shared watchvideo_lastTime. For example, a third
                                // adv_freeCoin reward reads adv_freeCoin_showTimes as 2 and stores
                                // 3.
                                SpUtil.putInt(showVideoType + "_showTimes", SpUtil.getInt(showVideoType + "_showTimes", 0) + 1);
                                break;
                            case"adv_gameBar":
                                Cocos2dxJavascriptJavaBridge.evalString("window.freeCoinEliminateFromBack()");
                                GameAnalytics.addDesignEventWithEventId("ad_game_bar");
                                SpUtil.putLong(showVideoType + "_lastTime", System.currentTimeMillis());
                                SpUtil.putLong("watchvideo_lastTime", System.currentTimeMillis());
                                SpUtil.putInt(showVideoType + "_showTimes", SpUtil.getInt(showVideoType + "_showTimes", 0) + 1);
                                break;
                            // From adv_next onward, the placement key itself is used as the
                            // analytics event id.
                            case "adv_next":
                                Cocos2dxJavascriptJavaBridge.evalString("window.NextGiftEliminateFromBack()");
                                GameAnalytics.addDesignEventWithEventId(showVideoType);
                                SpUtil.putLong(showVideoType + "_lastTime", System.currentTimeMillis());
                                SpUtil.putLong("watchvideo_lastTime", System.currentTimeMillis());
                                SpUtil.putInt(showVideoType + "_showTimes", SpUtil.getInt(showVideoType + "_showTimes", 0) + 1);
                                break;
                            case "adv_gift":
                                Cocos2dxJavascriptJavaBridge.evalString("window.GiftEliminateFromBack()");
                                GameAnalytics.addDesignEventWithEventId(showVideoType);
                                SpUtil.putLong(showVideoType + "_lastTime", System.currentTimeMillis());
                                SpUtil.putLong("watchvideo_lastTime", System.currentTimeMillis());
                                SpUtil.putInt(showVideoType + "_showTimes", SpUtil.getInt(showVideoType + "_showTimes", 0) + 1);
                                break;
                            case "adv_unlockLv":
                                Cocos2dxJavascriptJavaBridge.evalString("window.UnlockEliminateFromBack()");
                                GameAnalytics.addDesignEventWithEventId(showVideoType);
                                SpUtil.putLong(showVideoType + "_lastTime", System.currentTimeMillis());
                                SpUtil.putLong("watchvideo_lastTime", System.currentTimeMillis());
                                SpUtil.putInt(showVideoType + "_showTimes", SpUtil.getInt(showVideoType + "_showTimes", 0) + 1);
                                break;
                            // adv_daily updates the counters but logs no analytics event. A key
                            // that matches no case triggers only window.allWatchVideo.
                            case "adv_daily":
                                Cocos2dxJavascriptJavaBridge.evalString("window.GiftRewardEliminateFromBack()");
                                SpUtil.putLong(showVideoType + "_lastTime", System.currentTimeMillis());
                                SpUtil.putLong("watchvideo_lastTime", System.currentTimeMillis());
                                SpUtil.putInt(showVideoType + "_showTimes", SpUtil.getInt(showVideoType + "_showTimes", 0) + 1);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onAdError(AdBase ad, String errMsg, Exception e) {
            }
        });
        // SDKAgent.onCreate runs before the policy setters and the billing setup. onLoadAds runs
        // last, after the billing utility has been built and stored in googleBillingUtil for the
        // static purchase methods.
        SDKAgent.onCreate(this);
        SDKAgent.autoShowPolicy(true);
        SDKAgent.setHomeShowInterstitial(false);
        // 初始化内购
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener).build();
        // 启动广告
        SDKAgent.onLoadAds(this);
    }

    /**
     * Offers an interstitial when a purchase is cancelled. It reuses showPictureForRec with the
     * adn_purchaseCancel placement, so eligibility and counters are tracked like any other
     * placement.
     */
    static public void purchaseCancel(int level) {
        showPictureForRec(level, "adn_purchaseCancel");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        // isRate is set only by goToRate and is cleared here first, so one store visit yields
        // exactly one rateSuccess or rateFailed.
        if (isRate) {
            isRate = false;
            // Time away is truncated to whole seconds. Leaving at 10000 ms and returning at 11500
            // ms gives 1, which counts as failure; returning at 12000 ms gives 2, which counts as
            // success. The star count and rate type from goToRate are passed back to the script.
            if ((System.currentTimeMillis() - appOutTime) / 1000 >= 2) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.rateSuccess(" + star + ","+rateType+")");
                    }
                });
            } else {
                // 没去商店
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.rateFailed(" + star + ","+rateType+")");
                    }
                });
            }
        }
        // Sharing uses the same two-second rule. star is passed here as well; it holds the
        // starCount of the last goToRate call, or 0 if there was none.
        if (isShare) {
            isShare = false;
            if ((System.currentTimeMillis() - appOutTime) / 1000 >= 2) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.shareSuccess(" + star + ")");
                    }
                });
            } else {
                // 没分享成功
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.shareFailed(" + star + ")");
                    }
                });
            }
        }
        SDKAgent.onResume(this);
        // The receiver is registered on every resume and unregistered at the start of every pause,
        // so home-key presses are watched only while the activity is in the foreground.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        // Must stay paired with the registration in onResume, because Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        unregisterHomeKeyReceiver(this);
        super.onPause();
        SDKWrapper.getInstance().onPause();
        SDKAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The ad SDK is torn down before the activity's own destruction, and the wrapper after it.
        SDKAgent.onDestroy(this);
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    /**
     * Called by the script for the back action. It shows the ad SDK's exit dialog on the UI
     * thread; choosing exit calls SDKAgent.exit, and declining does nothing.
     */
    public static void backPress() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKAgent.showExit(app, new ExitListener() {
                    @Override
                    public void onNo() {
                    }

                    @Override
                    public void onExit() {
                        SDKAgent.exit(app);
                    }
                });
            }
        });
    }

    /**
     * Results from the store (request code 5) and the share chooser (request code 6) arrive here
     * but are only forwarded. Their outcome is judged instead by elapsed time in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * The wrapper sees the back press before the default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Shows the main rewarded video only when one is loaded. The reward branch in onRewarded is
     * still chosen by showVideoType, which this method leaves unchanged.
     */
    static public void lookAD(int type) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SDKAgent.hasVideo("main")) {
                    rewardType = type;
                    SDKAgent.showVideo("main");
                }
            }
        });
    }

    /**
     * Set once the share chooser has been launched, and consumed by the next onResume.
     */
    private static boolean isShare = false;
    /**
     * Set by goToRate after the store intent is launched, and consumed by the next onResume.
     */
    private static boolean isRate = false;
    /**
     * Star count from the last goToRate, echoed to both the rate callbacks and the share
     * callbacks.
     */
    private static long star = 0;
    /**
     * 1 for a normal coin purchase and 2 for the double variants. It is passed as the argument of
     * the coin success callbacks.
     */
    private static int purchaseDouble = 1;
    /**
     * Rate type from the last goToRate, echoed to rateSuccess and rateFailed.
     */
    private static int rateType = 1;
    /**
     * Opens the store page for this package. It records appOutTime, star, isRate and rateType so
     * that onResume can report whether the user stayed away for at least two seconds.
     */
    public static void goToRate(int starCount, int rateTy) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到包名
                    PackageManager manager = app.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
                    String packageName = info.packageName;
                    //去评分
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    // When the Play Store package is installed, its launcher component is set on
                    // the intent so the details link opens in the store app. Otherwise the VIEW
                    // intent goes to whatever handles the web link.
                    if (isGooglePlayEnable()) {
                        intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                    }
                    // The clock starts just before launching, so onResume measures only the time
                    // spent outside the app. If the package lookup or the launch throws, the
                    // exception is printed and isRate stays false.
                    appOutTime = System.currentTimeMillis();
                    app.startActivityForResult(intent, 5);
                    star = starCount;
                    isRate = true;
                    rateType = rateTy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows an interstitial for the adn_resume placement if AdControl allows it at this level and
     * one is loaded. The policy check runs on the calling thread; the availability check runs on
     * the UI thread.
     */
    static public void getComplete(int level) {
        // 判断插屏是否显示
        if (AdControl.isShow(level, "adn_resume", "picture")) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SDKAgent.hasInterstitial("main")) {
                        SDKAgent.showInterstitial("main");
                        GameAnalytics.addDesignEventWithEventId("adn_resume");
                        // Counters change only when the ad is actually shown. A permitted but
                        // unloaded interstitial leaves adn_resume_lastTime and
                        // adn_resume_showTimes untouched.
                        SpUtil.putLong("adn_resume" + "_lastTime", System.currentTimeMillis());
                        // 总展示次数
                        SpUtil.putInt("adn_resume" + "_showTimes", SpUtil.getInt("adn_resume" + "_showTimes", 0) + 1);
                    }
                }
            });
        }
    }

    static public void resumeAd() {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Gates the rewarded video with AdControl for the given placement. It then records the
     * placement in showVideoType before showing, so onRewarded can pick the matching reward.
     */
    static public void lookADForRec(int level, String videoType) {
        if (AdControl.isShow(level, videoType, "video")) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Written on the GL thread, the same thread on which onRewarded's reward
                    // handling runs, so that handling sees this value.
                    showVideoType = videoType;
                    SDKAgent.showVideo("main");
                }
            });
        }
    }

    /**
     * Shows the top banner when AdControl permits this banner type and the page banner is loaded.
     * Every type logs the same adb_all event, while SpUtil records a per-type entry plus the
     * shared banner_lastTime.
     */
    static public void showBanner(int level, String bannerType) {
        // 判断banner是否显示
        if (AdControl.isShow(level, bannerType, "banner")) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SDKAgent.hasBanner("page")) {
                        SDKAgent.showBanner(app, Gravity.TOP);
                        GameAnalytics.addDesignEventWithEventId("adb_all");
                        SpUtil.putLong(bannerType + "_lastTime", System.currentTimeMillis());
                        SpUtil.putLong("banner_lastTime", System.currentTimeMillis());
                        SpUtil.putInt(bannerType + "_showTimes", SpUtil.getInt(bannerType + "_showTimes", 0) + 1);
                    }
                }
            });
        }
    }

    /**
     * Sends a 20 ms pulse, skipped on devices without a vibrator.
     */
    static public void vibrateAction() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(20);
                }
            }
        });
    }

    /**
     * The GameAnalytics wrappers below all post to the UI thread and pass their arguments through
     * unchanged. startPlay and endPlay bracket one progression with the Start and Complete
     * statuses.
     */
    static public void startPlay(final String progressionId) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, progressionId);
            }
        });
    }

    static public void enterPort(final String type) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addDesignEventWithEventId(type);
            }
        });
    }

    /**
     * Reports the coin balance as the value of the coin design event.
     */
    static public void leftGold(final int gold) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addDesignEventWithEventId("coin", gold);
            }
        });
    }

    static public void countVideo(final String eventName) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addDesignEventWithEventId(eventName);
            }
        });
    }

    static public void analytics(final String eventId) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addDesignEventWithEventId(eventId);
            }
        });
    }

    /**
     * Same as analytics but attaches a numeric value to the event.
     */
    static public void analyticsNumber(final String eventId, final int number) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addDesignEventWithEventId(eventId, number);
            }
        });
    }

    /**
     * Completes the progression with the given id, attaching the score.
     */
    static public void endPlay(final String level, final int score) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, level, score);
            }
        });
    }

    static public void hideBanner() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SDKAgent.hasBanner("main")) {
                    SDKAgent.hideBanner(app);
                }
            }
        });
    }

    /**
     * The generic interstitial placement. It uses the same policy and availability checks and
     * counters as getComplete, plus the shared watchPicture_lastTime, and tells the script once
     * the ad is shown.
     */
    static public void showPictureForRec(int level, final String type) {
        if (AdControl.isShow(level, type, "picture")) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SDKAgent.hasInterstitial("main")) {
                        SDKAgent.showInterstitial("main");
                        GameAnalytics.addDesignEventWithEventId(type);
                        SpUtil.putLong(type + "_lastTime", System.currentTimeMillis());
                        SpUtil.putLong("watchPicture_lastTime", System.currentTimeMillis());
                        // 总展示次数
                        SpUtil.putInt(type + "_showTimes", SpUtil.getInt(type + "_showTimes", 0) + 1);
                        // The notification is posted from the UI thread to the GL thread after
                        // showInterstitial has been called.
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.InterstitialHasShow()");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows a loaded interstitial with no policy check and no counters or analytics.
     */
    static public void showPicture() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SDKAgent.hasInterstitial("main")) {
                    SDKAgent.showInterstitial("main");
                }
            }
        });
    }

    static public void showLackOfGold() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "Lack of gold", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static public void showGotReward(final int gold) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "got " + gold + " gold", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static public void showPurchaseGot(final int gold) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "purchase success,got " + gold + " gold", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tells the script whether a next-level video can be offered; both AdControl's adv_next policy
     * and a loaded main video are required. For example, policy true but no video loaded sends
     * window.nonext. Both checks run on the calling thread.
     */
    static public void judgeHaveNextVideo(int level) {
        // 判断视频是否显示
        boolean show = AdControl.isShow(level, "adv_next", "video");
        boolean hasVideo = SDKAgent.hasVideo("main") && show;
        if (hasVideo) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.havenext()");
                }
            });
        } else {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.nonext()");
                }
            });
        }
    }

    /**
     * Reads the rate_complete online parameter on the GL thread and sends the script a JSON object
     * with type, level and star. Any value that is missing or empty gets a default: 1, 3 and 3
     * respectively.
     */
    static public void getRateMinLevel() {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String event = SDKAgent.getOnlineParam("rate_complete");
                //解析配置字符串
                Map<String, String> map = ResolveQXText.parseParams(event);
                // For a parameter that yields only level 5, the script receives type 1, level 5
                // and star 3. All values are sent as JSON strings, not numbers.
                String type = map.get("type");
                JsonObject jsonObject = new JsonObject();
                if (!TextUtils.isEmpty(type)) {
                    jsonObject.addProperty("type", type);
                } else {
                    jsonObject.addProperty("type", "1");
                }
                String level = map.get("level");
                if (!TextUtils.isEmpty(level)) {
                    jsonObject.addProperty("level", level);
                } else {
                    jsonObject.addProperty("level", "3");
                }
                // This local star shadows the static star field and affects only the JSON built
                // here.
                String star = map.get("star");
                if (!TextUtils.isEmpty(star)) {
                    jsonObject.addProperty("star", star);
                } else {
                    jsonObject.addProperty("star", "3");
                }
                // The object's JSON text is spliced in as a JavaScript object-literal argument.
                Cocos2dxJavascriptJavaBridge.evalString("window.haveGotRateMinLevel(" + jsonObject.toString() + ")");
            }
        });
    }

    /**
     * Moves the share onto the UI thread, where the chooser is launched.
     */
    static public void shareWork(final String picPath, final String title) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharePhotoInternal(picPath, title);
            }
        });
    }

    /**
     * Shares one image file. Before Android 7.0 a file URI is used directly; from 7.0, file URIs
     * in intents are rejected, so the image is first inserted into MediaStore and its content URI
     * is shared instead. A null insert result or a FileNotFoundException ends the method before
     * isShare is set, so onResume reports nothing.
     */
    static public void sharePhotoInternal(String photoPath, String title) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
        share_intent.setType("image/*");// 设置分享内容的类型
        File file = new File(photoPath);
        try {
            Uri uri;
            // Build.VERSION_CODES.N is API level 24, which is Android 7.0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //版本低于 7.0
                uri = Uri.fromFile(file);
            } else {
                //版本7.0及以上
                String inserted = MediaStore.Images.Media.insertImage(app.getContentResolver(), photoPath, title, null);
                if (inserted == null) {
                    return;
                }
                uri = Uri.parse(inserted);
            }
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            // appOutTime is taken just before the chooser starts, and isShare is set only after
            // the launch, ready for the two-second check in onResume.
            appOutTime = System.currentTimeMillis();
            app.startActivityForResult(Intent.createChooser(share_intent, "share to"), 6);
            isShare = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a fixed invitation text that contains a store link. It runs on the calling thread and
     * touches no share state, so no success or failure is ever reported; any exception is printed.
     */
    static public void shareText() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Can you help me finish it? https://play.google.com/store/apps/details?id=poly.puzzle.puzzlegame.artistic.color.jigsaw.relax.free&referrer=utm_source%3DShare%26utm_campaign%3DHelp");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(Intent.createChooser(intent, "share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves an image to the gallery on the calling thread. The toast is posted first, then the
     * file is inserted into MediaStore, and finally a media-scan broadcast is sent for the path.
     * Each step catches its own exception, so a failed insert still sends the broadcast.
     */
    static public void notifyPicture(final String photoPath, final String saveTitle) {
        Log.d("test___", photoPath + "___" + saveTitle);
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "save success", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            MediaStore.Images.Media.insertImage(app.getContentResolver(), photoPath, saveTitle, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // 最后通知图库更新
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void showUnlockLevelTips() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "you need to complete previous themes missions", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The Facebook event loggers below each put the given values into a Bundle under fixed keys.
     * Each logs that Bundle under a fixed event name on the UI thread.
     */
    static public void logLevel_startEvent(final int level, final int coin, final int day, final int dayN) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putInt("level", level);
                parameters.putInt("coin", coin);
                parameters.putInt("day", day);
                parameters.putInt("dayN", dayN);
                // A new AppEventsLogger is created from the application context on every call; no
                // logger is kept between events.
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("level_start", parameters);
            }
        });
    }

    static public void logLevel_pauseEvent(final int level, final String events) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putInt("level", level);
                parameters.putString("events", events);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("level_pause", parameters);
            }
        });
    }

    static public void logLevel_completeEvent(final int level, final int time) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putInt("level", level);
                parameters.putInt("time", time);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("level_complete", parameters);
            }
        });
    }

    /**
     * isClick and isSuc are logged as ints, exactly as the script sends them.
     */
    static public void logRateEvent(final String node, final int type, final int level, final int isClick, final int isSuc, final int star) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("node", node);
                parameters.putInt("type", type);
                parameters.putInt("level", level);
                parameters.putInt("isClick", isClick);
                parameters.putInt("isSuc", isSuc);
                parameters.putInt("star",star);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("rate", parameters);
            }
        });
    }

    static public void logShareEvent(final String node, final int type, final int level, final int isClick, final int isSuc) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("node", node);
                parameters.putInt("type", type);
                parameters.putInt("level", level);
                parameters.putInt("isClick", isClick);
                parameters.putInt("isSuc", isSuc);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("share", parameters);
            }
        });
    }

    static public void logAdnEvent(final String node, final int level) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("node", node);
                parameters.putInt("level", level);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("adn", parameters);
            }
        });
    }

    static public void logAdvEvent(final String node, final int type, final int coin, final int isClick, final int isSuc) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("node", node);
                parameters.putInt("type", type);
                parameters.putInt("coin", coin);
                parameters.putInt("isClick", isClick);
                parameters.putInt("isSuc", isSuc);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("adv", parameters);
            }
        });
    }

    /**
     * The purchase event carries the product id string alongside the coin, level, click, success,
     * count and day values.
     */
    static public void logIapEvent(final int coin, final int level, final int isClick, final int isSuc, final String id, final int count, final int day) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putInt("coin", coin);
                parameters.putInt("level", level);
                parameters.putInt("isClick", isClick);
                parameters.putInt("isSuc", isSuc);
                parameters.putString("id", id);
                parameters.putInt("count", count);
                parameters.putInt("day", day);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("iap", parameters);
            }
        });
    }

    /**
     * coin_use and coin_get share the same two keys, events and level, and differ only in event
     * name.
     */
    static public void logCoin_useEvent(final String events, final int level) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("events", events);
                parameters.putInt("level", level);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("coin_use", parameters);
            }
        });
    }

    static public void logCoin_getEvent(final String events, final int level) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putString("events", events);
                parameters.putInt("level", level);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("coin_get", parameters);
            }
        });
    }

    static public void logBlockProp_useEvent(final int level) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putInt("level", level);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("block_prop_use", parameters);
            }
        });
    }

    static public void logPatienceProp_useEvent(final int level) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle parameters = new Bundle();
                parameters.putInt("level", level);
                AppEventsLogger logger = AppEventsLogger.newLogger(GameApplication.getInstance());
                logger.logEvent("patience_prop_use", parameters);
            }
        });
    }

    /**
     * Returns true when the Play Store package's PackageInfo can be looked up. A
     * NameNotFoundException leaves the info null, which yields false.
     */
    public static boolean isGooglePlayEnable() {
        PackageInfo googlePlayInfo = null;
        try {
            googlePlayInfo = GameApplication.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return googlePlayInfo != null;
    }

    /**
     * Opens the store page like goToRate, but with NEW_TASK and no result tracking, so no
     * rateSuccess or rateFailed follows.
     */
    static public void rateUs() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到包名
                    PackageManager manager = app.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
                    String packageName = info.packageName;
                    //去评分
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    if (isGooglePlayEnable()) {
                        intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the feedback mail subject from a fixed prefix, the version name, the device model and
     * the OS release. If the version lookup throws, the version part is empty. For version 2.1 on
     * model X running release 12, the subject ends in V2.1-Feedback X-12.
     */
    static public String getMailSubject() {
        String versionName = "";
        try {
            versionName = app.getApplicationContext().getPackageManager().
                    getPackageInfo(app.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return "PolyBlock-V" + versionName + "-Feedback" + " " + android.os.Build.MODEL + "-" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Using ACTION_SENDTO with a mailto URI means only mail apps can handle the intent.
     */
    static public void contactUs() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + "service@studio.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, getMailSubject());
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set.
                GameApplication.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * Opens the policy page in a viewer app on the calling thread, adding NEW_TASK.
     */
    static public void terms() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("https://studio.example/privacy.html");
        intent.setData(content_url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    static public void privacy() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("https://studio.example/privacy.html");
        intent.setData(content_url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    // 调用播放一个广告
    static public void showVideo() {
        // Shows a loaded main video without any placement check. Its reward is dispatched by
        // onRewarded under the current showVideoType.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SDKAgent.hasVideo("main")) {
                    SDKAgent.showVideo("main");
                }
            }
        });
    }

    static public void showToast() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "Thank you for your support", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 启动购买界面
    public static void purchaseForFree() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Subscriptions use inAppSKUS, index 0 here and index 1 in purchaseYear. Launching
                // a subscription does not touch purchaseType or purchaseDouble.
                googleBillingUtil.purchaseSubs(app, inAppSKUS[0]);
            }
        });
    }

    // 启动1购买界面
    public static void purchaseGoldOne() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[1]);
                // purchaseType and purchaseDouble are written in the same UI-thread task that
                // launches the flow. The success and failure listeners read them to label the
                // result.
                purchaseType = 2;
                purchaseDouble = 1;
            }
        });
    }

    // 启动1购买界面
    public static void purchaseGoldTwo() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[2]);
                purchaseType = 3;
                purchaseDouble = 1;
            }
        });
    }

    // 启动1购买界面
    public static void purchaseGoldThree() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[3]);
                purchaseType = 4;
                purchaseDouble = 1;
            }
        });
    }

    // doubleGoldOne
    // 启动1购买界面
    public static void purchaseDoubleGoldOne() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The double variants buy the same products as the single ones. Only
                // purchaseDouble differs, so the success callback receives 2 instead of 1.
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[1]);
                purchaseType = 2;
                purchaseDouble = 2;
            }
        });
    }

    // 启动1购买界面
    public static void purchaseDoubleGoldTwo() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[2]);
                purchaseType = 3;
                purchaseDouble = 2;
            }
        });
    }

    // 启动1购买界面
    public static void purchaseDoubleGoldThree() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[3]);
                purchaseType = 4;
                purchaseDouble = 2;
            }
        });
    }

    // 启动购买界面
    public static void removeAdForNew() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Remove-ads sets purchaseType to 1 and leaves purchaseDouble at its last value.
                // The remove-ads success callback does not use purchaseDouble.
                googleBillingUtil.purchaseInApp(app, newInAppSKUS[0]);
                purchaseType = 1;
            }
        });
    }

    // 查询购买情况
    public static void querySubsInfo() {
        // googleBillingUtil is null until onCreate has run, so the query is skipped before then.
        // Results go to MyOnQueryFinishedListener.
        if (googleBillingUtil != null) {
            googleBillingUtil.queryInventorySubs();
        }
    }

    // 启动购买界面
    public static void purchaseYear() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingUtil.purchaseSubs(app, inAppSKUS[1]);
            }
        });
    }

    //内购购买成功、失败、查询成功、失败 回调
    private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        /**
         * Error notifications are not forwarded to the script; only onPurchaseFail informs it.
         */
        @Override
        public void onPurchError() {

        }

        @Override
        public void onPurchaseFail(int responseCode) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The script first re-reads the gold count, then receives purchaseFailed with
                    // the product code of the attempt, for example 3 after purchaseGoldTwo.
                    Cocos2dxJavascriptJavaBridge.evalString("window.getGoldCount()");
                    Cocos2dxJavascriptJavaBridge.evalString("window.purchaseFailed(" + purchaseType + ")");
                }
            });
        }

        @Override
        public void onPurchaseSuccess(final List<Purchase> purchaseList) {
            // Only the first purchase in the list is inspected. An empty list, or a SKU outside
            // newInAppSKUS, produces no callback.
            if (purchaseList.size() > 0) {
                // Remove-ads is reported to the script but not consumed, so the product stays
                // owned.
                if (purchaseList.get(0).getSku().equals(newInAppSKUS[0])) {
                    Toast.makeText(app, "purchase success", Toast.LENGTH_SHORT).show();
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.purchaseForRemoveAdNewSuccessCallBack()");
                        }
                    });
                    return;
                } else if (purchaseList.get(0).getSku().equals(newInAppSKUS[1])) {
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.purchaseForOneSuccessCallBack(" + purchaseDouble + ")");
                        }
                    });
                    // Coin packs are consumed after the script is notified. A Play Billing in-app
                    // product cannot be bought again until it is consumed, so consuming keeps the
                    // packs repeatable.
                    googleBillingUtil.consumeAsync(purchaseList.get(0).getPurchaseToken());
                    return;
                } else if (purchaseList.get(0).getSku().equals(newInAppSKUS[2])) {
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.purchaseForTwoSuccessCallBack(" + purchaseDouble + ")");
                        }
                    });
                    googleBillingUtil.consumeAsync(purchaseList.get(0).getPurchaseToken());
                    return;
                } else if (purchaseList.get(0).getSku().equals(newInAppSKUS[3])) {
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.purchaseForThreeSuccessCallBack(" + purchaseDouble + ")");
                        }
                    });
                    googleBillingUtil.consumeAsync(purchaseList.get(0).getPurchaseToken());
                    return;
                }
            }
        }
    }

    /**
     * Query successes, failures and errors are received but not acted on.
     */
    private class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

        @Override
        public void onQueryError() {

        }

        @Override
        public void onQueryFail(int responseCode) {

        }

        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {

        }
    }

    /**
     * Setup successes, failures and errors are received but not acted on.
     */
    private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

        @Override
        public void onSetupError() {

        }

        @Override
        public void onSetupFail(int responseCode) {

        }

        @Override
        public void onSetupSuccess() {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 145 is the request code used by havePermission. requestType then decides whether the
        // script saves the picture (1) or shares it (any other value).
        if (requestCode == 145) {
            if (requestType == 1) {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.savePicture()");
                    }
                });
            } else {
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.sharePicture()");
                    }
                });
            }
        }
    }

    /**
     * Both read and write external storage permissions must be held.
     */
    private static boolean hasReadAndWritePermission() {
        return EasyPermissions.hasPermissions(app, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Set by havePermission before any request, so onPermissionsGranted knows which action was
     * asked for. It starts at 1.
     */
    static private int requestType = 1;

    /**
     * If both permissions are already held, the script is told at once through
     * window.alreadyGrantPermission with the same type. Otherwise the system request is made, and
     * a grant arrives in onPermissionsGranted, which asks the script to save or share instead.
     */
    static public void havePermission(int type) {
        requestType = type;
        if (hasReadAndWritePermission()) {
            // 有权限
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.alreadyGrantPermission(" + type + ")");
                }
            });
        } else {
            // 无权限 请求权限
            EasyPermissions.requestPermissions(app, "", 145, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * A denial is not reported to the script.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
