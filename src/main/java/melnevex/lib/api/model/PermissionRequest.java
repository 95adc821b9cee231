/*
 * BaseResponse wrapper whose payload is the OfflineAccess details.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class PermissionRequest extends BaseResponse<OfflineAccess> {
}
