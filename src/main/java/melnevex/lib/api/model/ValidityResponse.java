/*
 * Single validity flag read by Jackson from "isValid"; false when absent.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidityResponse {
    @JsonProperty("isValid")
    private boolean isValid;

    public boolean isValid() {
        return isValid;
    }
}
