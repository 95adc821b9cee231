/*
 * Holds the fields of a user name and password sign-in, filled through setters that store each
 * value unchecked.
 */
package melnevex.lib.data.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of the sign-in with user name and password.
 */
public class LoginRequest {

    /**
     * No format or emptiness check happens here; an unset user name stays null.
     */
    private String username;
    private String password;
    private String deviceId;
    private String appCode;
    private String platform;
    /**
     * Starts empty rather than null, so the getter yields a list until a setter passes null.
     */
    private List<String> additionalAppCodes = new ArrayList<>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns the live list; adding codes to it changes this body.
     */
    public List<String> getAdditionalAppCodes() {
        return additionalAppCodes;
    }

    /**
     * Stores the given list by reference, so later edits by the caller carry through.
     */
    public void setAdditionalAppCodes(List<String> additionalAppCodes) {
        this.additionalAppCodes = additionalAppCodes;
    }
}
