package com.kkzap.lib.ads.model;

/** Stand-in for the ad network's ad: its kind (video, interstitial, banner) and page. */
public class AdBase {
    public final String type;
    public final String page;

    public AdBase(String type, String page) {
        this.type = type;
        this.page = page;
    }
}
