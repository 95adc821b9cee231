/*
 * Defines an AuthorizedRequest whose response is parsed as SkillLaneExploreCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.AuthorizedRequest;

public class SkillLaneExploreJsonRequest extends AuthorizedRequest<SkillLaneExploreCore>{
    public SkillLaneExploreJsonRequest(String url) {
        // The class literal gives the response type at runtime, because generics are erased. The
        // URL passes through unchanged.
        super(SkillLaneExploreCore.class, url, null);
    }
}
