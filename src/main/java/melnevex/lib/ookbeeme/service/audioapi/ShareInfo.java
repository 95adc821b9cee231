package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How to share an audiobook (payload of ShareInfoResponse): the link to share and its title.
 */
public class ShareInfo {

    @JsonProperty("linkUrl")
    private String linkUrl;

    @JsonProperty("title")
    private String title;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }
}
