/*
 * Gson maps this body of three strings, each written under a JSON key equal to its field name.
 * Callers fill it through the setters before it is sent, and the getters read the values back.
 */
package melnevex.lib.api.service.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body sent with a device's push token: the device, the app version and the time zone.
 */
public class DeviceTokenBody {
    @SerializedName("deviceInfo")
    private String deviceInfo;

    @SerializedName("appVersion")
    private String appVersion;

    /**
     * The time zone is kept as free text, and nothing here checks its format.
     */
    @SerializedName("timeZone")
    private String timeZone;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
