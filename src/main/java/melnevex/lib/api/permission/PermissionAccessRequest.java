/*
 * Paged request whose reply is read as a PermissionResponse holding access data.
 */
package melnevex.lib.api.permission;

import melnevex.lib.api.model.PagedRequest;

public class PermissionAccessRequest extends PagedRequest<PermissionResponse> {
    private int pageSize;
}
