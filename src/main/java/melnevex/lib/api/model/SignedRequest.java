/*
 * Holds the token, secret, device, user, app id and app version for a signed user request answered
 * with UserSignedRequest, plus a random nonce drawn once per instance.
 */
package melnevex.lib.api.model;

import java.security.SecureRandom;

import melnevex.lib.network.model.BaseRequest;

public class SignedRequest extends BaseRequest<UserSignedRequest> {

    private String token;
    private String secret;
    private String deviceId;
    private String userId;
    private String appId;
    private String appVersion;
    private int nonce;

    public SignedRequest(final String path, String token, String secret, String deviceId, String userId, String appId, String appVersion) {
        this.token = token;
        this.secret = secret;
        this.deviceId = deviceId;
        this.appId = appId;
        // Math.abs keeps the nonce non-negative for every value except Integer.MIN_VALUE, which
        // stays negative because its absolute value overflows.
        this.nonce = Math.abs(new SecureRandom().nextInt());
        this.userId = userId;
        this.appVersion = appVersion;
    }

}
