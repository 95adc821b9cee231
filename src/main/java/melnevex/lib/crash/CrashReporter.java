package melnevex.lib.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The crash reporter's settings.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    public static final class Config {

        /** The manifest meta-data that turns Crashlytics collection on or off. */
        public static final String COLLECTION_ENABLED = "firebase_crashlytics_collection_enabled";

        private Config() {
        }

        /**
         * 1 when crash reports are collected, 0 when the app's manifest turns collection off.
         * Collection is on unless the meta-data says false.
         */
        public static int getMode(Context context) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null && metaData.containsKey(COLLECTION_ENABLED)
                        && !metaData.getBoolean(COLLECTION_ENABLED, true)) {
                    return 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package is always found.
            }
            return 1;
        }
    }
}
