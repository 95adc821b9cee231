// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, which the
// registry does not serve whole). It hands out Trackers that keep their hits in memory and send
// nothing, so there is nothing to report when an activity starts or stops.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker for the given property id (AnalyticsApplication.getTracker hands these out). */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
