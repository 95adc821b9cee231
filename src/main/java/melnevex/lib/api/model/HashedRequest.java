/*
 * Request carrying the app key, secret, method, path and body for a signed call, with SHA-256
 * helpers that build a two-stage hex signature.
 */
package melnevex.lib.api.model;

import java.security.MessageDigest;

import logging.LogUtil;
import melnevex.lib.ByteUtils;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.d0.model.StatusResponse;

public class HashedRequest extends BaseRequest<StatusResponse> {
    private String path;
    private String method;
    private String body;
    private String appKey;
    private String secret;

    public HashedRequest(String restAPIKey, String appKey, String secret, String method, String path, String body) {
        this.appKey = appKey;
        this.secret = secret;
        this.method = method;
        this.path = path;
        this.body = body;
    }

    /**
     * Hashes the UTF-8 bytes of the input and hex-encodes the digest; any failure returns "", so
     * callers get an empty string rather than an exception.
     */
    private static String sha256Hex(String input){
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            String out = ByteUtils.toHexString(digest);
            LogUtil.debug("ReaderService","from:"+input+" to:"+out);

            return out;
        } catch (Exception e) {
            LogUtil.debug("ReaderService","error hash");
            return "";
        }

    }

    /**
     * Hashes secret|lowercased key first, then hashes uppercased key|that hash|url; for key "AbC"
     * the inner step uses "abc" and the outer one "ABC".
     */
    private static String buildSignature(String appKey,
                                         String secret,
                                         String url) {

        String keyHash = sha256Hex(secret + "|" + appKey.toLowerCase());

        return sha256Hex(appKey.toUpperCase() + "|" + keyHash + "|" + url);
    }
}
