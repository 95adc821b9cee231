/*
 * Binds BaseResponse to SubscriptionPlans as its payload type, adding nothing.
 */
package melnevex.lib.d0.c.o0.plan;

import melnevex.lib.d0.model.BaseResponse;

public class SubscriptionPlansResponse extends BaseResponse<SubscriptionPlans> {

}
