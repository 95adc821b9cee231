/*
 * Response type whose data payload is a ListBanner. BannerJsonRequest parses its cached banner
 * JSON into this class.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

public class BannerCore extends BaseResponse<ListBanner> {
}
