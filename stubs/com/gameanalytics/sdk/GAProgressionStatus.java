package com.gameanalytics.sdk;

/** Stand-in for the analytics service's progression statuses. */
public enum GAProgressionStatus {
    /**
     * Only Start and Complete; GameAnalytics also has Undefined and Fail.
     */
    Start, Complete
}
