/*
 * Binds the base response type to a DetailOtherIssueList payload.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import melnevex.lib.d0.model.BaseResponse;

public class DetailOtherIssueResult extends BaseResponse<DetailOtherIssueList> {
}
