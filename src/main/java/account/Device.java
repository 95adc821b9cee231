/*
 * Describes one registered device as eight strings that Jackson fills through the annotated
 * private fields. There are no setters, so a key missing from the reply leaves its field null.
 */
package account;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Device {
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @JsonProperty("dateCreated")
    private String dateCreated;
    @JsonProperty("deviceClass")
    private String deviceClass;
    @JsonProperty("deviceClassText")
    private String deviceClassText;
    @JsonProperty("deviceId")
    private String deviceId;
    @JsonProperty("deviceLocalId")
    private String deviceLocalId;
    @JsonProperty("deviceLocalIdText")
    private String deviceLocalIdText;
    @JsonProperty("devicePlatform")
    private String devicePlatform;
    @JsonProperty("displayName")
    private String displayName;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceClassText() {
        return deviceClassText;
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

    public String getDisplayName() {
        return displayName;
    }

}
