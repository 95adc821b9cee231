// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK, app events). Sends
// nothing: it records each app activation and deactivation in memory, in order, for tests to read
// with getLoggedEvents().
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppEventsLogger {

    private static final List<String> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        record("activateApp " + context.getClass().getName());
    }

    public static void deactivateApp(Context context) {
        record("deactivateApp " + context.getClass().getName());
    }

    /** Stand-in only: the events recorded so far, oldest first. */
    public static synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    private static synchronized void record(String event) {
        loggedEvents.add(event);
    }
}
