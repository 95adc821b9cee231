package melnevex.lib.analytic;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import melnevex.lib.config.LoginType;

/**
 * Sends a screen's sign-in and free-trial events to the Google Analytics tracker it was made
 * with.
 */
public class ScreenAnalytics {

    /** Measurement Protocol parameter of the user id. */
    private static final String USER_ID = "&uid";

    private final Tracker tracker;

    public ScreenAnalytics(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The free-trial activation event: value 1 when the trial was redeemed, 0 when it failed.
     */
    public HitBuilders.EventBuilder buildTrialEvent(boolean redeemed) {
        return new HitBuilders.EventBuilder()
                .setCategory("free-trial-activation")
                .setAction("connect-with-facebook")
                .setLabel("free-trial-redeemed")
                .setValue(redeemed ? 1L : 0L);
    }

    /** Sends the trial event for the given user. */
    public void trackTrialRedeem(HitBuilders.EventBuilder event, String userId) {
        if (userId != null) {
            tracker.set(USER_ID, userId);
        }
        tracker.send(event.build());
    }

    /** Sends a sign-in event labelled with how the user signed in. */
    public void trackLogin(LoginType loginType) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("sign-in")
                .setAction(String.valueOf(loginType))
                .build());
    }
}
