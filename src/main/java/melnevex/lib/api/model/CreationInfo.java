/*
 * Holds a creation date as the raw string Jackson reads from "createdDate", unparsed.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreationInfo {
    @JsonProperty("createdDate")
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }
}
