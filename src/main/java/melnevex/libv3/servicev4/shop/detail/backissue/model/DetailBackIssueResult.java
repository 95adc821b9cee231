/*
 * Response envelope whose typed body is the back issue list.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import melnevex.lib.d0.model.BaseResponse;

public class DetailBackIssueResult extends BaseResponse<DetailBackIssueList> {
}
