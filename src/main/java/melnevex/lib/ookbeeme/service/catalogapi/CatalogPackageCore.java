/*
 * Response type whose data payload is a CatalogList. It has the same shape as CatalogPackageInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.d0.model.CatalogList;

public class CatalogPackageCore extends BaseResponse<CatalogList> {
}
