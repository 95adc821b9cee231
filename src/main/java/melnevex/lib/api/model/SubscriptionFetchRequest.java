/*
 * Authorized request typed to a SubscriptionRequest response; it also keeps the app key and secret
 * passed to its constructor.
 */
package melnevex.lib.api.model;

public class SubscriptionFetchRequest extends AuthorizedRequest<SubscriptionRequest> {
    private boolean enabled;
    private String appKey;
    private String secret;

    public SubscriptionFetchRequest(String restApiKey, String appKey, String secret, AuthorInfo author) {
        super(SubscriptionRequest.class, restApiKey, author);
        this.appKey = appKey;
        this.secret = secret;
    }
}
