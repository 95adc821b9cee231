/*
 * Authorized request to rename a device. The device id and the new name are fixed at construction,
 * and the reply is read as a SuccessResponse.
 */
package melnevex.lib.api.device;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class DeviceRenameRequest extends AuthorizedRequest<SuccessResponse> {

    private String deviceId;
    private String deviceName;

    public DeviceRenameRequest(String url, AuthorInfo authorInfo, String deviceId, String deviceName) {
        super(SuccessResponse.class, url, authorInfo);
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }
}
