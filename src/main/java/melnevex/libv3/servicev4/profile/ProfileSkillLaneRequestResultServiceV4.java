/*
 * Response type carrying a SkillLaneProfileInfoServiceV4 payload through BaseResponse, adding
 * nothing.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.libv3.servicev4.profile.model.SkillLaneProfileInfoServiceV4;

public class ProfileSkillLaneRequestResultServiceV4 extends BaseResponse<SkillLaneProfileInfoServiceV4> {

}
