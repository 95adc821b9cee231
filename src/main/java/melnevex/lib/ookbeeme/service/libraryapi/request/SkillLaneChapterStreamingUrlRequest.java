/*
 * Declares an empty request type tied to SkillLaneChapterStreamingUrlResult, with no fields or
 * constructors of its own.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;

public class SkillLaneChapterStreamingUrlRequest extends BaseRequest<SkillLaneChapterStreamingUrlResult> {
}
