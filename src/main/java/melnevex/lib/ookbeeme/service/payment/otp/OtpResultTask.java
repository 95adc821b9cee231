/*
 * Authorized request that expects an OtpResultResponse. The URL and AuthorInfo go to the
 * superclass, and the constructor, which takes msisdn before otpCode, stores both in fields of
 * this class.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class OtpResultTask extends AuthorizedRequest<OtpResultResponse> {

    private String otpCode;
    private String msisdn;

    public OtpResultTask(String url, String msisdn, String otpCode, AuthorInfo authorInfo) {
        super(OtpResultResponse.class, url, authorInfo);
        this.otpCode = otpCode;
        this.msisdn = msisdn;
    }
}
