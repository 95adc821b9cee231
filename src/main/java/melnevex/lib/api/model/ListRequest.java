/*
 * BaseResponse wrapper whose payload type is UserFlags.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class ListRequest extends BaseResponse<UserFlags> {

}
