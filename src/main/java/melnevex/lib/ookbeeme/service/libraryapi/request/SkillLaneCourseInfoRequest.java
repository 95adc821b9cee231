/*
 * Declares a request type tied to SkillLaneCourseResult. It passes the app key, the course id and
 * the purchased flag, written as "true" or "false".
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult;

public class SkillLaneCourseInfoRequest extends BaseRequest<SkillLaneCourseResult> {
    public SkillLaneCourseInfoRequest(String appKey, String courseId, boolean isPurchased) {
        super(appKey, courseId, String.valueOf(isPurchased));
    }
}
