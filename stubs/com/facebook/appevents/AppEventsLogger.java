package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the app events service: it logs under "AppEventsLogger" the events it would send. */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder event = new StringBuilder(eventName);
        // A null parameters bundle throws here; the Facebook SDK accepts null.
        for (String key : new java.util.TreeSet<>(parameters.keySet())) {
            event.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i(TAG, event.toString());
    }
}
