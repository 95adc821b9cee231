/*
 * Jackson model of a location lookup result: a code, a country code, an IP address and a name, all
 * strings with plain getters and setters.
 */
package melnevex.lib.data.model.location.info;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * No constructor is declared, so Jackson uses the implicit no-arg one and any key it does not find
 * leaves its field null.
 */
public class LocationInfo {
    @JsonProperty("code")
    private String code;
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("ipAddress")
    private String ipAddress;
    @JsonProperty("name")
    private String name;

    //Getter
    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getName() {
        return name;
    }

    //Setter
    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setName(String name) {
        this.name = name;
    }
}
