// Stand-in for Google Analytics' Tracker (not served here): hits go to the log under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private boolean advertisingIdCollection;

    /**
     * Unlike the library, no advertising id is read here.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", hit + (advertisingIdCollection ? " adid" : ""));
    }
}
