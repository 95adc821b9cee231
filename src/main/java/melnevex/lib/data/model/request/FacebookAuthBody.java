/*
 * Holds the Facebook part of a token sign-in, which FacebookRequest carries as facebookAuth beside
 * a refresh token. Fields start null and each setter stores its value unchecked, so whatever a
 * caller leaves unset stays null.
 */
package melnevex.lib.data.model.request;

/**
 * The Facebook part of a Facebook sign-in: the app, device and Facebook token.
 */
public class FacebookAuthBody {

    private String appCode;
    private String deviceId;
    private String platform;
    private String facebookAppId;
    private String facebookAccessToken;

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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    /**
     * Stored as given, with no trimming or check that it goes with facebookAppId.
     */
    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }
}
