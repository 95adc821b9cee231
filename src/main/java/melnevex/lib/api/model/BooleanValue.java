/*
 * Jackson model of a JSON object with one boolean "value"; a missing value reads as false.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BooleanValue {
    @JsonProperty("value")
    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
