/*
 * BaseResponse wrapper whose payload is a MeUser record.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class MeRequest extends BaseResponse<MeUser> {
}
