/*
 * Response wrapper whose payload type is BookInfo2; it adds nothing to BaseResponse.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class PlanRequest extends BaseResponse<BookInfo2> {
}
