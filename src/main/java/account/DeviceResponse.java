/*
 * BaseResponse whose payload is a single Device.
 */
package account;

import melnevex.lib.d0.model.BaseResponse;

public class DeviceResponse extends BaseResponse<Device> {
}
