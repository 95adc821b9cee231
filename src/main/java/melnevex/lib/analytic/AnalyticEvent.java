package melnevex.lib.analytic;

/**
 * An app event handed to the observers of {@link AnalyticsNotifier}: a type and an optional
 * payload. Observers test the type against the constants below; FragmentTabs also reads the plain
 * numbers 13 (pending actions) and 16 (an activity result, as the list context, request code,
 * result code, intent), so those two stay free here.
 */
public class AnalyticEvent {

    public static final int REFRESH = 1;
    public static final int RELOAD = 2;
    public static final int LOGIN = 3;
    public static final int LOGGED_OUT = 4;
    public static final int ACCOUNT_UPDATED = 5;
    /** Payload: the new count, an Integer. */
    public static final int BADGE_COUNT = 6;
    public static final int CONTENT_UPDATED = 7;
    public static final int EVENT_REFRESH_LIBRARY = 8;
    public static final int AGE_CHANGED = 9;
    public static final int USER_TYPE_CHANGED = 10;
    /** Payload: whether the permissions loaded, a Boolean. */
    public static final int PERMISSION_LOADED = 11;
    public static final int SCREEN_VIEW = 12;
    public static final int STOP_SAMPLE = 14;
    public static final int STOP_PLAYBACK = 15;
    public static final int FOLLOW_CHANGED = 17;

    private final int type;
    private final Object data;

    public AnalyticEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
