/*
 * Holds a token, secret and nonce for a signed token call answered with SuccessResponse. It builds
 * the signature with the same two-step SHA-256 scheme as SignedAuthRequest.
 */
package melnevex.lib.api.model;

import java.security.MessageDigest;

import logging.LogUtil;
import melnevex.lib.ByteUtils;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class SignedTokenRequest extends BaseRequest<SuccessResponse> {

    private String token;
    private String secret;
    private String nonce;

    public SignedTokenRequest(final String path, String token, String secret, String nonce) {
        this.token = token;
        this.secret = secret;
        this.nonce = nonce;
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes, hex-encoded by ByteUtils; any failure is logged and
     * yields an empty string.
     */
    private static String sha256Hex(final String value) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] rawByte = digest.digest(value.getBytes("UTF-8"));
            String rawHex = ByteUtils.toHexString(rawByte);
            hash = rawHex;
        } catch (Exception e) {
            LogUtil.log("MelnevexService", "error hash");
        }
        return hash;
    }

    /**
     * The token is lowercased in the inner digest (secret|token) and uppercased in the outer one
     * (TOKEN|inner hex|nonce), so tokens that differ only in case give the same signature.
     */
    private static String buildSignature(final String token, final String secret, final String nonce) {

        String hashToken = "";
        String hashHmac = "";
        String nonceStr = nonce;
        hashToken = sha256Hex(secret + '|' + token.toLowerCase());
        hashHmac = sha256Hex(token.toUpperCase() + '|' + hashToken + '|' + nonceStr);
        return hashHmac;
    }

}
