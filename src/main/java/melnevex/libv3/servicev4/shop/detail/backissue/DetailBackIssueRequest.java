/*
 * Request type bound to DetailBackIssueResult, the response that carries back issue lists.
 */
package melnevex.libv3.servicev4.shop.detail.backissue;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;

public class DetailBackIssueRequest extends BaseRequest<DetailBackIssueResult> {
}
