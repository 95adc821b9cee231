/*
 * Request holding the app key, secret, method, path and body of a call, together with a random
 * nonce drawn when it is built.
 */
package melnevex.lib.api.model;

import java.util.Random;

import melnevex.lib.network.model.BaseRequest;

public class AuthRequest extends BaseRequest<UserSignedRequest> {
    private int nonce;
    private String path;
    private String method;
    private String body;
    private String appKey;
    private String secret;

    public AuthRequest(String restAPIKey, String appKey, String secret, String method, String path, String body) {
        this.appKey = appKey;
        this.secret = secret;
        this.method = method;
        // The Random is seeded from the clock, so instances built in the same millisecond share a
        // seed and therefore a nonce.
        this.nonce = Math.abs(new Random(System.currentTimeMillis()).nextInt());
        this.path = path;
        this.body = body;
    }
}
