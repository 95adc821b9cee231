package melnevex.lib.build;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What kind of build is running.
 */
public final class BuildInfo {

    public static final int BUILD_DEBUG = 0;
    public static final int BUILD_TESTER = 1;
    public static final int BUILD_RELEASE = 2;

    private BuildInfo() {
    }

    public static final class ConnectionChecker {

        private ConnectionChecker() {
        }

        /** {@link #BUILD_DEBUG} for a debuggable build, else {@link #BUILD_RELEASE}. */
        public static int getBuildType(Context context) {
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return debuggable ? BUILD_DEBUG : BUILD_RELEASE;
        }
    }
}
