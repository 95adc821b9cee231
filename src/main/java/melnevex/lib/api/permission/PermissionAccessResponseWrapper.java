/*
 * Paged request typed to read its reply as a PermissionResultResponse.
 */
package melnevex.lib.api.permission;

import melnevex.lib.api.model.PagedRequest;

public class PermissionAccessResponseWrapper extends PagedRequest<PermissionResultResponse> {
}
