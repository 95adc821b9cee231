package melnevex.lib.utils;

import android.os.Build;

/**
 * Facts about the device, for logs sent to support.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Maker, model and Android version, e.g. "Google Pixel 7, Android 14 (API 34)". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
