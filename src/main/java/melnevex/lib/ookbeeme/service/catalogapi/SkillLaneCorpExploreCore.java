/*
 * Binds the generic BaseResponse to SkillLaneCorpExploreItem, so code handling this response gets
 * that item type without casts.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class SkillLaneCorpExploreCore extends BaseResponse<SkillLaneCorpExploreItem> {

    public SkillLaneCorpExploreCore() {
    }
}
