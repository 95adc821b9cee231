/*
 * Holds the fields of a Facebook sign-in body, built up through setters; unlike FacebookRequest it
 * carries the token flat, beside the app, device, first name and extra app codes.
 */
package melnevex.lib.data.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of the Facebook sign-in that may connect an account.
 */
public class FacebookLoginRequest {

    private String facebookToken;
    private String appId;
    private String appCode;
    private String deviceId;
    private String platform;
    private String firstName;
    /**
     * Starts as an empty list rather than null, so getAdditionalAppCodes returns a list until a
     * setter passes null.
     */
    private List<String> additionalAppCodes = new ArrayList<>();

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Returns the stored list itself, so a caller can add codes to it in place.
     */
    public List<String> getAdditionalAppCodes() {
        return additionalAppCodes;
    }

    /**
     * Keeps the given reference without copying; later changes by the caller show in this body.
     */
    public void setAdditionalAppCodes(List<String> additionalAppCodes) {
        this.additionalAppCodes = additionalAppCodes;
    }
}
