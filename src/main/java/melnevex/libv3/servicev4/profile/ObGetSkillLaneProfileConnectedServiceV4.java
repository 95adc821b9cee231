/*
 * Request typed to ProfileSkillLaneRequestResultServiceV4; the constructor takes a user id and
 * token but keeps neither of them.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.network.model.BaseRequest;

public class ObGetSkillLaneProfileConnectedServiceV4 extends BaseRequest<ProfileSkillLaneRequestResultServiceV4> {

    public ObGetSkillLaneProfileConnectedServiceV4(String userId, String accessToken){
    }
}
