/*
 * Authorized request that sends a device token string, fixed at construction, and reads the reply
 * as a SuccessResponse.
 */
package melnevex.lib.api.device;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class DeviceTokenRequest extends AuthorizedRequest<SuccessResponse> {

    private String deviceToken;

    public DeviceTokenRequest(String url, AuthorInfo authorInfo, String deviceToken) {
        super(SuccessResponse.class, url, authorInfo);
        this.deviceToken = deviceToken;
    }
}
