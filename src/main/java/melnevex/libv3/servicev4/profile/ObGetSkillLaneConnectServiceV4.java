/*
 * Request typed to DefaultValueSkillLaneRequestResultServiceV4; the constructor takes a user id
 * and token but stores neither.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.network.model.BaseRequest;

public class ObGetSkillLaneConnectServiceV4 extends BaseRequest<DefaultValueSkillLaneRequestResultServiceV4> {

    public ObGetSkillLaneConnectServiceV4(String userId, String accessToken){
    }
}
