/*
 * Holds the body that swaps a refresh token for a new session, with the app code, device id and IP
 * address filled in through setters. Each field starts null and no setter checks its value.
 */
package melnevex.lib.data.model.request;

/**
 * The body that exchanges a refresh token for a new session.
 */
public class RefreshSessionRequest {

    private String refreshToken;
    private String appCode;
    private String deviceId;
    private String ipAddress;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Stored as given; nothing here checks that it is a valid address.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
