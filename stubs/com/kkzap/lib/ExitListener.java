package com.kkzap.lib;

/** Stand-in for the ad network's exit dialog listener. */
public interface ExitListener {
    void onNo();

    void onExit();
}
