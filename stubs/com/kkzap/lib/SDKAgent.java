package com.kkzap.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.kkzap.lib.ads.model.AdBase;

/**
 * Stand-in for the ad network's SDK (no ad network here). onLoadAds loads a video, an interstitial
 * and a banner; showVideo plays one to its end; shows and hides are logged under "SDKAgent". Online
 * parameters are the Java system properties of the same name, "" when unset.
 */
public class SDKAgent {
    private static final String TAG = "SDKAgent";
    /**
     * onLoadAds and showVideo call this listener without a null check, so setAdListener must run
     * before either.
     */
    private static AdListener adListener;
    private static boolean loaded = false;

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void onCreate(Activity activity) {
    }

    public static void autoShowPolicy(boolean auto) {
    }

    public static void setHomeShowInterstitial(boolean show) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onLoadAds(Activity activity) {
        loaded = true;
        Log.i(TAG, "onLoadAds");
        adListener.onAdLoadSucceeded(new AdBase("video", "main"));
        adListener.onAdLoadSucceeded(new AdBase("interstitial", "main"));
        adListener.onAdLoadSucceeded(new AdBase("banner", "page"));
    }

    /**
     * Ignores the page: true once onLoadAds has run, since loaded is never reset.
     */
    public static boolean hasVideo(String page) {
        return loaded;
    }

    public static boolean hasInterstitial(String page) {
        return loaded;
    }

    public static boolean hasBanner(String page) {
        return loaded;
    }

    /**
     * Rewards at once, even if onLoadAds never ran.
     */
    public static void showVideo(String page) {
        Log.i(TAG, "showVideo " + page);
        adListener.onRewarded(new AdBase("video", page));
    }

    public static void showInterstitial(String page) {
        Log.i(TAG, "showInterstitial " + page);
    }

    public static void showBanner(Activity activity, int gravity) {
        Log.i(TAG, "showBanner gravity " + gravity);
    }

    public static void hideBanner(Activity activity) {
        Log.i(TAG, "hideBanner");
    }

    public static void showExit(Activity activity, final ExitListener listener) {
        Log.i(TAG, "showExit");
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton("Yes", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Activity activity) {
        Log.i(TAG, "exit");
        activity.finish();
    }

    public static String getOnlineParam(String key) {
        return System.getProperty(key, "");
    }
}
