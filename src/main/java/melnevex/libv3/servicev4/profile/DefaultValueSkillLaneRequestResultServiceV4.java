/*
 * Response type whose payload is SkillLaneDefalutValueInfoServiceV4, with no members beyond
 * BaseResponse.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.libv3.servicev4.profile.model.SkillLaneDefalutValueInfoServiceV4;

public class DefaultValueSkillLaneRequestResultServiceV4 extends BaseResponse<SkillLaneDefalutValueInfoServiceV4> {

}
