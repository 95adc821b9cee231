/*
 * Response type whose payload is a PermissionAccess.
 */
package melnevex.lib.api.permission;

import melnevex.lib.d0.model.BaseResponse;

public class PermissionResponse extends BaseResponse<PermissionAccess> {
}
