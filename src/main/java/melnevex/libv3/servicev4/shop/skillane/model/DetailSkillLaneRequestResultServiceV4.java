package melnevex.libv3.servicev4.shop.skillane.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The shop v4 detail of a course, under "data".
 */
public class DetailSkillLaneRequestResultServiceV4 extends BaseResponse<SkillLaneInfoServiceV4> {
}
