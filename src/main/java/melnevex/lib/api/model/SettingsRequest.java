/*
 * BaseResponse wrapper whose payload type is ProfileDetailInfo.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class SettingsRequest extends BaseResponse<ProfileDetailInfo> {
}
