/*
 * Response type whose data payload is a CatalogInfo, used for skill-lane catalog responses.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class CatalogSkillLaneCore extends BaseResponse<CatalogInfo> {
}
