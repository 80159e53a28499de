package com.gameanalytics.sdk;

import android.util.Log;

/** Stand-in for the game analytics service: it logs under "GameAnalytics" the events it would send. */
public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    /**
     * Events are only logged here, never queued or sent to GameAnalytics.
     */
    public static void addDesignEventWithEventId(String eventId) {
        Log.i(TAG, "design " + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        Log.i(TAG, "design " + eventId + " " + value);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression) {
        Log.i(TAG, "progression " + status + " " + progression);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression, double score) {
        Log.i(TAG, "progression " + status + " " + progression + " " + score);
    }
}
