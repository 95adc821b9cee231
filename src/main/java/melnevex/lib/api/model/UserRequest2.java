/*
 * BaseResponse wrapper whose payload type is PageInfoList.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class UserRequest2 extends BaseResponse<PageInfoList> {
}
