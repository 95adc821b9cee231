/*
 * Response type whose data payload is a DynamicImageInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class DynamicImageCore extends BaseResponse<DynamicImageInfo> {
}
