/*
 * Binds the base response type to a DetailReviewList payload.
 */
package melnevex.libv3.servicev4.shop.detail.review.model;

import melnevex.lib.d0.model.BaseResponse;

public class DetailReviewResult extends BaseResponse<DetailReviewList> {
}
