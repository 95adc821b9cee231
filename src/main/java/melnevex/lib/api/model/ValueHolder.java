/*
 * Jackson model for a single read-only string value, the payload of ReferralRequest.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValueHolder {
    @JsonProperty("value")
    private String value;

    //Getter
    public String getValue() {
        return value;
    }
}
