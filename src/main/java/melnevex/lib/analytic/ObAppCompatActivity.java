package melnevex.lib.analytic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's activities. It reports the activity's screen name when the activity starts,
 * hands out the activity's {@link ScreenTracker}, and observes the app's events
 * ({@link AnalyticsNotifier}) from onCreate to onDestroy through {@link #update}.
 */
public abstract class ObAppCompatActivity extends AppCompatActivity implements Observer {

    private ScreenTracker tracker;

    /** The screen name reported on every start; an empty name reports nothing. */
    protected abstract String getGoogleAnalyticsScreenName();

    /**
     * Called from onCreate when the activity is re-created from a saved state (for example after
     * the process was killed), so the activity can restore what it needs of the app core.
     */
    protected abstract void restoreCore();

    public ScreenTracker getTracker() {
        if (tracker == null) {
            tracker = new ScreenTracker(this);
        }
        return tracker;
    }

    public void trackScreen(String screenName) {
        getTracker().trackScreen(screenName);
    }

    /** Switches the running language, e.g. "th" or "en", for the resources read from now on. */
    public void setLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(locale);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        getResources().updateConfiguration(configuration, metrics);
    }

    /** An app event ({@link AnalyticsNotifier}); screens that react to one override this. */
    @Override
    public void update(Observable observable, Object event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsNotifier.getInstance().addObserver(this);
        if (savedInstanceState != null) {
            restoreCore();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen(getGoogleAnalyticsScreenName());
    }

    @Override
    protected void onDestroy() {
        AnalyticsNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
