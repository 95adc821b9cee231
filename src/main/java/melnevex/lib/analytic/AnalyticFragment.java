package melnevex.lib.analytic;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Observer;

/**
 * Base of the screens that report themselves to analytics, shown inside an activity or as a
 * dialog (DialogFragment). It observes the app's events ({@link AnalyticsNotifier}) from onCreate
 * to onDestroy through {@link #update}, and reports the screen under {@link #getScreenName()}
 * when a subclass calls {@link #trackScreenView()} (usually from onStart).
 * <p>
 * The protected no-argument methods without a body are subclass hooks; they do nothing here.
 */
public abstract class AnalyticFragment extends DialogFragment implements Observer {

    private ScreenTracker analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        AnalyticsNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** The name the screen is reported under; null reports nothing. */
    protected String getScreenName() {
        return null;
    }

    /** Reports the screen under {@link #getScreenName()}. */
    protected void trackScreenView() {
        if (getActivity() != null) {
            getAnalytics().trackScreen(getScreenName());
        }
    }

    /** The screen's event tracker; needs the fragment to be attached. */
    public ScreenTracker getAnalytics() {
        if (analytics == null) {
            analytics = new ScreenTracker(requireContext());
        }
        return analytics;
    }

    protected String getTitle() {
        return null;
    }

    /** The prefix of the screen's log tags. */
    protected String getTagPrefix() {
        return getClass().getSimpleName();
    }

    /** The screen's last request has finished. */
    protected void onLoadComplete() {
    }

    protected void setupView() {
    }

    protected void clearState() {
    }

    protected void onDataEmpty() {
    }

    protected void onScreenHidden() {
    }
}
