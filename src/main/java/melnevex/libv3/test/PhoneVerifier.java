package melnevex.libv3.test;

import android.app.Activity;

import common.util.callback.Callbacks;
import melnevex.lib.account.PaymentManager;

/** Tells whether the carrier has verified the user's phone number (PaymentManager). */
public final class PhoneVerifier {

    private PhoneVerifier() {
    }

    public static void verify(Activity activity, Callbacks.ResultCallback<Boolean> callback) {
        callback.onResult(new PaymentManager(activity).isPhoneVerified());
    }
}
