/*
 * Request whose reply is read as DeviceListResponse, a list of devices.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class DeviceListRequest extends BaseRequest<DeviceListResponse> {
    public DeviceListRequest(String melnevexId) {
    }
}
