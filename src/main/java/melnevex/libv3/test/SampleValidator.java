package melnevex.libv3.test;

import android.content.Context;
import android.text.TextUtils;

import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.preferences.NetworkChecker;

/**
 * Whether a sample of an issue or book can be fetched now: the item is marked as a sample, has
 * an issue code to fetch it by, and the device is online.
 */
public final class SampleValidator {

    private SampleValidator() {
    }

    public static boolean isSampleAvailable(Context context, MagazineIssueInfo info) {
        return context != null && info != null && info.isSample() && !TextUtils.isEmpty(info.getIssueCode())
                && NetworkChecker.isNetworkAvailable(context);
    }
}
