/*
 * Response type whose data payload is a ListExplore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class ExploreCore extends BaseResponse<ListExplore> {
}
