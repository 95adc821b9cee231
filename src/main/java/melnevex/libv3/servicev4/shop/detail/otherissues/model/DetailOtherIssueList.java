/*
 * Wraps the JSON "items" array of other-issue entries; getItems returns the field itself, which is
 * null when the key is absent.
 */
package melnevex.libv3.servicev4.shop.detail.otherissues.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailOtherIssueList {
    @SerializedName("items")
    private List<DetailOtherIssueInfo> detailOtherIssueInfos;

    public List<DetailOtherIssueInfo> getItems() {
        return detailOtherIssueInfos;
    }
}
