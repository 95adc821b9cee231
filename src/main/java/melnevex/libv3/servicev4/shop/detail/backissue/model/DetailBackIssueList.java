/*
 * Wraps the items array of back issues; the empty initial list means a missing key yields an empty
 * list, not null.
 */
package melnevex.libv3.servicev4.shop.detail.backissue.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailBackIssueList {

  @SerializedName("items") private List<DetailBackIssueInfo> items = new ArrayList<>();

  public List<DetailBackIssueInfo> getItems() {
    return items;
  }
}
