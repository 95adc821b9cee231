/*
 * BaseResponse wrapper whose payload is a BooleanValue.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class ValueRequest
extends BaseResponse<BooleanValue> {

}
