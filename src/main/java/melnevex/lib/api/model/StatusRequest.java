/*
 * BaseResponse wrapper whose payload type is UserInfo.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class StatusRequest extends BaseResponse<UserInfo> {
}
