/*
 * Content id and URL read by Jackson from "contentId" and "contentUrl"; either is null when
 * absent.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContentLink {
    @JsonProperty("contentId")
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    @JsonProperty("contentUrl")
    private String contentUrl;


}
