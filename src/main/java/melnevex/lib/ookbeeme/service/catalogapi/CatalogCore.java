/*
 * Response type whose data payload is a single CatalogInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class CatalogCore extends BaseResponse<CatalogInfo> {
}
