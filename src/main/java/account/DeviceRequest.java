/*
 * Request for one device, answered by a DeviceResponse.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class DeviceRequest extends BaseRequest<DeviceResponse> {
    public DeviceRequest(String deviceIdentityCode) {
    }
}
