/*
 * Holds one device record that Gson fills into the private fields through their SerializedName
 * keys. There are only getters, so the values come from deserialization alone.
 */
package melnevex.lib.api.device;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceLocalId")
    private String deviceLocalId;
    @SerializedName("deviceLocalIdText")
    private String deviceLocalIdText;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("deviceClass")
    private String deviceClass;
    @SerializedName("deviceClassText")
    private String deviceClassText;
    @SerializedName("devicePlatform")
    private String devicePlatform;
    /**
     * The creation date stays the raw JSON string. Nothing here parses or checks its format, so
     * callers must parse it themselves.
     */
    @SerializedName("dateCreated")
    private String dateCreated;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceClassText() {
        return deviceClassText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLocalId() {
        return deviceLocalId;
    }

    public String getDeviceLocalIdText() {
        return deviceLocalIdText;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }
}
