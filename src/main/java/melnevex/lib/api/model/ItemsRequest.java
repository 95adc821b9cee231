/*
 * BaseResponse wrapper whose payload type is ValueHolder.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class ItemsRequest extends BaseResponse<ValueHolder> {
}
