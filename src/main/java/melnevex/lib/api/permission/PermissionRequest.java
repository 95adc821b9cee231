/*
 * Authorized request for permission details whose reply maps to PermissionDetailsResponse.
 */
package melnevex.lib.api.permission;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class PermissionRequest extends AuthorizedRequest<PermissionDetailsResponse> {

    public PermissionRequest(String url, AuthorInfo authorInfo) {
        super(PermissionDetailsResponse.class, url, authorInfo);
    }
}
