/*
 * Response wrapper carrying one SubscriptionInfo payload through BaseResponse.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class SubscriptionRequestList extends BaseResponse<SubscriptionInfo> {
}
