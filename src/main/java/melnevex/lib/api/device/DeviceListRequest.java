/*
 * Authorized request for the device list that names DeviceListResponse as the type the reply is
 * read into.
 */
package melnevex.lib.api.device;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class DeviceListRequest extends AuthorizedRequest<DeviceListResponse> {
    public DeviceListRequest(String url, AuthorInfo authorInfo) {
        super(DeviceListResponse.class, url, authorInfo);
    }
}
