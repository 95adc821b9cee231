package melnevex.lib.analytic;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import melnevex.lib.AnalyticsApplication;

/**
 * The screen and content events of one screen (the activity's getTracker(), a fragment's
 * getAnalytics()), sent to the app's Google Analytics tracker. The tracker is fetched from the
 * application for every hit; an application that is not an AnalyticsApplication has none, and
 * then nothing is sent.
 * <p>
 * Content events carry the content's head code in custom dimension 1 and its issue code in
 * custom dimension 2.
 */
public class ScreenTracker {

    /** Measurement Protocol parameters. */
    private static final String USER_ID = "&uid";
    private static final String APP_ID = "&aid";
    private static final String APP_NAME = "&an";
    private static final String APP_VERSION = "&av";

    private final Context context;
    private boolean newSession;

    public ScreenTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    private Tracker tracker() {
        if (context instanceof AnalyticsApplication) {
            return ((AnalyticsApplication) context).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        }
        return null;
    }

    private void send(HitBuilders.HitBuilder<?> hit) {
        Tracker tracker = tracker();
        if (tracker == null) {
            return;
        }
        if (newSession) {
            hit.setNewSession();
            newSession = false;
        }
        tracker.send(hit.build());
    }

    private void sendEvent(String category, String action, String label, String headCode, String issueCode) {
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
        if (label != null) {
            event.setLabel(label);
        }
        if (headCode != null) {
            event.setCustomDimension(1, headCode);
        }
        if (issueCode != null) {
            event.setCustomDimension(2, issueCode);
        }
        send(event);
    }

    /** The screen name that the following hits carry. */
    public void setScreenName(String screenName) {
        Tracker tracker = tracker();
        if (tracker != null) {
            tracker.setScreenName(screenName);
        }
    }

    /** A screen view; an empty name sends nothing. */
    public void trackScreen(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            return;
        }
        setScreenName(screenName);
        send(new HitBuilders.ScreenViewBuilder());
    }

    /**
     * A page view of a link: the link is the screen name, its query parameter and the further
     * parameters collected from it go along as hit parameters.
     */
    public void sendView(String url, String key, String value, List<AnalyticsEvent> events) {
        Tracker tracker = tracker();
        if (tracker == null) {
            return;
        }
        tracker.setScreenName(url);
        Map<String, String> params = new HitBuilders.ScreenViewBuilder().build();
        if (key != null) {
            params.put(key, value);
        }
        if (events != null) {
            for (AnalyticsEvent event : events) {
                if (event.getKey() != null) {
                    params.put(event.getKey(), event.getValue());
                }
            }
        }
        if (newSession) {
            params.put("&sc", "start");
            newSession = false;
        }
        tracker.send(params);
    }

    /** The next hit starts a new session. */
    public void resetSession() {
        newSession = true;
    }

    public void clearUserId() {
        Tracker tracker = tracker();
        if (tracker != null) {
            tracker.set(USER_ID, null);
        }
    }

    public void trackAppInfo(String applicationId, String appName, String versionName) {
        Tracker tracker = tracker();
        if (tracker != null) {
            tracker.set(APP_ID, applicationId);
            tracker.set(APP_NAME, appName);
            tracker.set(APP_VERSION, versionName);
        }
    }

    public void trackEvent(String action, String label) {
        sendEvent("event", action, label, null, null);
    }

    /** A library item restored, under its type (Book, Audio, ...); value is the type's code. */
    public void trackEvent(String name, String displayName, String productId, String productType, String productTypeValue) {
        sendEvent(productType, "restore", displayName != null ? displayName : name, productId, productTypeValue);
    }

    /** A library item chosen for removal. */
    public void trackItemSelected(String categoryName, String name, String headCode, String type, String issueCode) {
        sendEvent(type, "remove", name != null && !name.isEmpty() ? name : categoryName, headCode, issueCode);
    }

    /** A content opened for reading. */
    public void trackView(String name, String issueName, String headCode, String type, String issueCode) {
        sendEvent(type, "view", label(name, issueName), headCode, issueCode);
    }

    /** A sample requested. */
    public void trackGetSample(String name, String issueName, String headCode, String type, String issueCode) {
        sendEvent(type, "get-sample", label(name, issueName), headCode, issueCode);
    }

    /** A content bought; action names how (see TrackingHelper.getTrackingName). */
    public void trackPurchaseEvent(String name, String label, String headCode, String action, String issueCode) {
        sendEvent("purchase", action, label != null ? label : name, headCode, issueCode);
    }

    public void trackSubscriptionEvent(String name, String issueCode) {
        sendEvent("subscription", "subscribe", name, null, issueCode);
    }

    /** An in-app product bought; fromRestore / success are "Yes" or "No". */
    public void logPurchase(String productId, String fromRestore, String success) {
        sendEvent("in-app-purchase", "Yes".equals(success) ? "success" : "failure",
                productId + " restore:" + fromRestore, null, null);
    }

    public void trackAboutView() {
        sendEvent("settings", "about", null, null, null);
    }

    public void trackDeviceRemoved(String deviceId) {
        sendEvent("settings", "remove-device", deviceId, null, null);
    }

    private static String label(String name, String issueName) {
        if (TextUtils.isEmpty(issueName)) {
            return name;
        }
        return name + " - " + issueName;
    }
}
