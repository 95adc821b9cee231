/*
 * Defines an AuthorizedRequest whose response is parsed as SkillLaneCorpExploreCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.AuthorizedRequest;

public class SkillLaneCorpExploreJsonRequest extends AuthorizedRequest<SkillLaneCorpExploreCore> {

    public SkillLaneCorpExploreJsonRequest(final String url) {
        // The class literal carries the response type at runtime, because the generic parameter is
        // erased. The URL is forwarded unchanged.
        super(SkillLaneCorpExploreCore.class, url, null);
    }
}
