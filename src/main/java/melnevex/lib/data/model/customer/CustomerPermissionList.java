/*
 * Response wrapper carrying one CustomerPermission payload through BaseResponse.
 */
package melnevex.lib.data.model.customer;

import melnevex.lib.d0.model.BaseResponse;

public class CustomerPermissionList extends BaseResponse<CustomerPermission> {
}
