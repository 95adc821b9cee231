/*
 * BaseResponse wrapper whose payload is a ValidityResponse.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class ValidityRequest extends BaseResponse<ValidityResponse> {
}
