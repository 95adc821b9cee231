// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, not served whole).
// Sends nothing: each hit is kept in memory, merged with the values set on the tracker (screen
// name "&cd", and any set(key, value) such as currency "&cu"), for tests to read with getSentHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
        synchronized (sentHits) {
            sentHits.add(hit);
        }
    }

    /** Stand-in only: the hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }
}
