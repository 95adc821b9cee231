/*
 * Jackson holder for the one string under the reply's "value" key.
 */
package account;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StringValue {
    @JsonProperty("value")
    private String value;

    public String getValue() {
        return value;
    }
}
