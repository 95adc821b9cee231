/*
 * BaseResponse whose payload is a DeviceList of Jackson-mapped devices.
 */
package account;

import melnevex.lib.d0.model.BaseResponse;

public class DeviceListResponse extends BaseResponse<DeviceList> {
}
