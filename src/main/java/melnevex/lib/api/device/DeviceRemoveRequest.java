/*
 * Authorized request to remove a device. The device is named by both its id and its local id,
 * which are fixed at construction, and the reply is read as a SuccessResponse.
 */
package melnevex.lib.api.device;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class DeviceRemoveRequest extends AuthorizedRequest<SuccessResponse> {

    private String deviceId;
    private String deviceLocalId;

    public DeviceRemoveRequest(String url, AuthorInfo authorInfo, String deviceId, String deviceLocalId) {
        super(SuccessResponse.class, url, authorInfo);
        this.deviceId = deviceId;
        this.deviceLocalId = deviceLocalId;
    }
}
