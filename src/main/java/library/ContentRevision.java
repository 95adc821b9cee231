/*
 * Jackson holder for the integer under "contentRevision"; it stays 0 when absent.
 */
package library;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContentRevision {
    @JsonProperty("contentRevision")
    private int contentRevision;
    public int getContentRevision() {
        return contentRevision;
    }
}
