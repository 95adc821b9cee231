/*
 * Declares a request type whose response is parsed as DetailRatingJson, with no members of its
 * own.
 */
package melnevex.libv3.servicev4.shop.detail.rating;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;

public class DetailRatingRequest extends BaseRequest<DetailRatingJson> {
}
