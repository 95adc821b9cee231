/*
 * Response type whose data payload is a CatalogDisneyInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class CatalogDisneyCore extends BaseResponse<CatalogDisneyInfo> {
}
