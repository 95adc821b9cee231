/*
 * BaseResponse wrapper whose payload is a SubscriptionInfo2 record.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class SubscriptionRequest extends BaseResponse<SubscriptionInfo2> {

}
