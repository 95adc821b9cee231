/*
 * Response type whose data payload is a ListDynamicStoreInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class DynamicStoreCore extends BaseResponse<ListDynamicStoreInfo> {
}
