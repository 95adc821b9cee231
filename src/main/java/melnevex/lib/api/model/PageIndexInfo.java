/*
 * Maps one page's source index to its presentation index; Jackson reads both, and each is 0 when
 * the reply omits it.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageIndexInfo {
    @JsonProperty("sourcePageIndex")
    private int sourcePageIndex;

    @JsonProperty("presentationPageIndex")
    private int presentationPageIndex;


    public int getPresentationPageIndex() {
        return presentationPageIndex;
    }

    public int getSourcePageIndex() {
        return sourcePageIndex;
    }
}
