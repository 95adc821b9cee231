/*
 * Response wrapper from BaseResponse whose payload type is BookPages.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class ConfigRequest extends BaseResponse<BookPages> {
}
