/*
 * Request holding the key, secret, path, method, body, a caller-supplied timestamp and signature,
 * and a generated nonce; its helpers compute the same two-stage SHA-256 signature as
 * HashedRequest. The constructor takes path before method, the reverse of AuthRequest and
 * HashedRequest.
 */
package melnevex.lib.api.model;

import java.security.MessageDigest;
import java.util.Random;

import melnevex.lib.ByteUtils;
import melnevex.lib.network.model.BaseRequest;

public class SignedRequest2 extends BaseRequest<UserSignedRequest> {
    private int nonce;
    private String path;
    private String method;
    private String body;
    private String appKey;
    private String secret;
    private String timestamp;
    private String signature;

    public SignedRequest2(String restAPIKey, String appKey, String secret, String path, String method, String body, String timestamp, String signature) {
        this.appKey = appKey;
        this.secret = secret;
        // The Random is seeded from the clock, so two instances made in the same millisecond get
        // the same nonce; Math.abs leaves Integer.MIN_VALUE negative.
        this.nonce = Math.abs(new Random(System.currentTimeMillis()).nextInt());
        this.path = path;
        this.method = method;
        this.body = body;
        this.timestamp = timestamp;
        this.signature = signature;
    }

    /**
     * Returns "" when hashing fails.
     */
    private static String sha256Hex(String input){
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(input.getBytes("UTF-8"));

            return ByteUtils.toHexString(digest);
        } catch (Exception e) {
            return "";
        }

    }

    private static String buildSignature(String appKey,
                                         String secret,
                                         String url) {

        String keyHash = sha256Hex(secret + "|" + appKey.toLowerCase());

        return sha256Hex(appKey.toUpperCase() + "|" + keyHash + "|" + url);
    }
}
