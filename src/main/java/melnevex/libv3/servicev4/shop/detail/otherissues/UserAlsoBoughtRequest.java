/*
 * Declares a request type that also takes DetailOtherIssueResult as its response type, adding no
 * members.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;

public class UserAlsoBoughtRequest extends BaseRequest<DetailOtherIssueResult> {
}
