package com.kkzap.lib;

import com.kkzap.lib.ads.model.AdBase;

/** Stand-in for the ad network's listener. */
public abstract class AdListener {
    public void onAdNoFound(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }

    public void onAdError(AdBase ad, String errMsg, Exception e) {
    }
}
