/*
 * Binds the generic BaseResponse to ListSkillLaneExplore, so the response content is typed as that
 * list wrapper.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class SkillLaneExploreCore extends BaseResponse<ListSkillLaneExplore>{
    public SkillLaneExploreCore() {
    }
}
