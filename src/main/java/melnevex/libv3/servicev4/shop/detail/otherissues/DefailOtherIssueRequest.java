/*
 * Declares a request type whose response is parsed as a DetailOtherIssueResult; it adds no members
 * of its own.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;

public class DefailOtherIssueRequest extends BaseRequest<DetailOtherIssueResult> {
}
