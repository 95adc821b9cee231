/*
 * Read-only holder of a creation date string and an id, filled by Jackson through the annotated
 * fields. It has no setters, so the values change only through deserialization.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FacebookUser {
    @JsonProperty("createdDate")
    private String createdDate;

    @JsonProperty("facebookId")
    private String facebookId;

    public FacebookUser() {

    }

    //Getter
    public String getCreatedDate() {
        return createdDate;
    }

    public String getFacebookId() {
        return facebookId;
    }
}
