/*
 * Authorized request that expects a SuccessResponse. The URL and AuthorInfo go to the superclass,
 * and the msisdn string is kept in a field of this class.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class MsisdnTask extends AuthorizedRequest<SuccessResponse> {

    private String msisdn;

    public MsisdnTask(String url, String msisdn, AuthorInfo authorInfo) {
        super(SuccessResponse.class, url, authorInfo);
        this.msisdn = msisdn;
    }

}
