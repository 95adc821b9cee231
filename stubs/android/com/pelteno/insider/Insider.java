// Stand-in for com.pelteno.insider.Insider, the entry point of the in-app messaging SDK the app
// uses (an outside service; no registry serves it). It reaches no messaging server: init and the
// settings are kept, tagged events, user attributes and logged errors are recorded in memory, and
// the deep-link data an in-app message hands over (putDeepLinkingData) is kept for
// getDeepLinkData to read, the way the SDK keeps it for the activity it opens (the main activity
// given to init, InsiderConfig.deepLinkActivity).
package com.pelteno.insider;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Insider {
    Instance;

    private static final String TAG = "Insider";

    private Application application;
    private String partnerName;
    private String appGroup;
    private Class<?> mainActivity;
    private Class<?> splashActivity;
    private boolean gdprConsent;
    private final Map<String, String> deepLinkData = new HashMap<>();
    private final Map<String, Object> userAttributes = new HashMap<>();
    private final List<String> taggedEvents = new ArrayList<>();
    private final List<Throwable> logs = new ArrayList<>();

    public synchronized void init(Application application, String partnerName, String appGroup,
                                  Class<?> mainActivity, boolean debug, int sessionTimeoutSeconds) {
        this.application = application;
        this.partnerName = partnerName;
        this.appGroup = appGroup;
        this.mainActivity = mainActivity;
        InsiderConfig.deepLinkActivity = mainActivity;
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    public synchronized void setSplashActivity(Class<?> splashActivity) {
        this.splashActivity = splashActivity;
    }

    public synchronized void setGDPRConsent(boolean consent) {
        this.gdprConsent = consent;
    }

    public synchronized boolean getGDPRConsent() {
        return gdprConsent;
    }

    /** Records an event; nothing is recorded without the user's consent. */
    public synchronized void tagEvent(Context context, String eventName) {
        if (gdprConsent && eventName != null) {
            taggedEvents.add(eventName);
        }
    }

    public synchronized List<String> getTaggedEvents() {
        return new ArrayList<>(taggedEvents);
    }

    public synchronized void putDeepLinkingData(String key, String value) {
        deepLinkData.put(key, value);
    }

    /** The deep-link value an in-app message left under key, or null. */
    public synchronized Object getDeepLinkData(String key) {
        return deepLinkData.get(key);
    }

    public synchronized void setUserAttributes(Map<String, Object> attributes) {
        if (attributes != null) {
            userAttributes.putAll(attributes);
        }
    }

    public synchronized Map<String, Object> getUserAttributes() {
        return new HashMap<>(userAttributes);
    }

    public synchronized void putLog(Throwable error) {
        logs.add(error);
        Log.w(TAG, "in-app message error", error);
    }

    public synchronized List<Throwable> getLogs() {
        return new ArrayList<>(logs);
    }
}
