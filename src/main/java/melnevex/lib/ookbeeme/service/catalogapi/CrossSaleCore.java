/*
 * Response type whose data payload is a CrossSaleInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class CrossSaleCore extends BaseResponse<CrossSaleInfo> {
}
