package account;

import api.BaseRequest;

/**
 * Request whose reply is parsed as a DeviceListResponse.
 */
public class DeviceListRequest extends BaseRequest<DeviceListResponse> {
    public DeviceListRequest(String melnevexId) {
    }
}
