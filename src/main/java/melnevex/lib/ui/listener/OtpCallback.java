package melnevex.lib.ui.listener;

import melnevex.lib.ookbeeme.service.payment.otp.OtpData;

/** The outcome of a phone-payment one-time-password request. */
public interface OtpCallback {
    void onSuccess(OtpData data);

    void onFailure();

    /** The session token expired before the request was answered. */
    void onExpired();
}
