package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * Reply of the course calls: the course (id, name, parts and chapters) as data.
 */
public class SkillLaneCourseResult extends BaseResponse<SkillLaneInfoServiceV4> {
}
