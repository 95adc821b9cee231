/*
 * Declares a request whose response body is a SubscriptionResponse, which holds a list of magazine
 * subscriptions.
 */
package melnevex.libv3.service.subscription;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.service.subscription.model.SubscriptionResponse;

public class SubscriptionListRequest extends BaseRequest<SubscriptionResponse> {
    // The arguments are not used.
    public SubscriptionListRequest(String microservicesUrl, String accessToken, String cookie) {
    }
}
