/*
 * Declares a request type whose response is parsed as DetailReviewResult; it adds no members.
 */
package melnevex.libv3.servicev4.shop.detail.review;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult;

public class DetailReviewRequest extends BaseRequest<DetailReviewResult> {
}
