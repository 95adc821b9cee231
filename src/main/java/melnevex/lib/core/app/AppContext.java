package melnevex.lib.core.app;

import android.app.Activity;
import android.content.Context;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The application context and the activity in front, as the main activity sets and reads them.
 * Both are kept by MelnevexConfig.
 */
public final class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return MelnevexConfig.getInstance().getContext();
    }

    public Activity getCurrentActivity() {
        return MelnevexConfig.getInstance().getCurrentActivity();
    }

    public void setCurrentActivity(Activity activity) {
        MelnevexConfig.getInstance().setCurrentActivity(activity);
    }
}
