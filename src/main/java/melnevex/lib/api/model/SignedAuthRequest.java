/*
 * Carries the credentials, device data, app version and a legacy flag for a signed authentication
 * call answered with a StatusResponse. The constructor only stores its arguments. The signature
 * comes from buildSignature, which chains two SHA-256 hex digests through sha256Hex.
 */
package melnevex.lib.api.model;

import java.security.MessageDigest;

import logging.LogUtil;
import melnevex.lib.ByteUtils;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.d0.model.StatusResponse;

public class SignedAuthRequest extends BaseRequest<StatusResponse> {
    private boolean legacy;
    private String appId;
    private String token;
    private String secret;
    private String nonce;
    private String userId;
    private String deviceId;
    private String appVersion;

    public SignedAuthRequest(final String path, String token, final String appId, final String secret, final String nonce,
                             final String userId, final String deviceId, final String appVersion, final boolean legacy) {
        this.legacy = legacy;
        this.appId = appId;
        this.token = token;
        this.secret = secret;
        this.nonce = nonce;
        this.userId = userId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    /**
     * Hashes the UTF-8 bytes of value with SHA-256 and hex-encodes them through ByteUtils. On any
     * exception it logs and returns an empty string, so callers get "" rather than an error.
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
     * The inner digest hashes secret|lowercased token; the outer one hashes uppercased token|inner
     * hex|nonce. For example, token "Ab", secret "s" and nonce "7" hash "s|ab" first, then
     * "AB|<inner hex>|7". A null token throws NullPointerException.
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
