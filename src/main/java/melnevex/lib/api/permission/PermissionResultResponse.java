/*
 * Response type whose payload is a PermissionResult.
 */
package melnevex.lib.api.permission;

import melnevex.lib.d0.model.BaseResponse;

public class PermissionResultResponse extends BaseResponse<PermissionResult> {
}
