/*
 * Declares a request type tied to SkillLaneChapterStreamingUrlResult. The course id fills
 * BaseRequest's second argument, and the show-all flag fills the third as the text "true" or
 * "false".
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;

public class SkillLaneBuffetChapterStreamingUrlRequest extends BaseRequest<SkillLaneChapterStreamingUrlResult> {
    public SkillLaneBuffetChapterStreamingUrlRequest(String appKey, String courseId, boolean isShowAll) {
        super(appKey,courseId,String.valueOf(isShowAll));
    }
}
