/*
 * Response type whose payload is a DeviceList.
 */
package melnevex.lib.api.device;

import melnevex.lib.d0.model.BaseResponse;

public class DeviceListResponse extends BaseResponse<DeviceList> {
}
