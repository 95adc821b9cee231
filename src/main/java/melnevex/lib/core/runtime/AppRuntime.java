package melnevex.lib.core.runtime;

import android.content.Context;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The application context and the app's storage path, as the main activity reads them (kept by
 * MelnevexConfig).
 */
public final class AppRuntime {

    private static final AppRuntime INSTANCE = new AppRuntime();

    private AppRuntime() {
    }

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return MelnevexConfig.getInstance().getContext();
    }

    public String getStoragePath() {
        return MelnevexConfig.getInstance().getStoragePath();
    }
}
