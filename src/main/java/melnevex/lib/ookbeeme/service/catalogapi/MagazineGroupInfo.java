package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of catalog items (an "itemGroups" entry of a catalog, or the explore list shown
 * as a group).
 */
public class MagazineGroupInfo {

    @SerializedName("displayText")
    private String displayText;

    @SerializedName("items")
    private List<ExploreItems> items = new ArrayList<>();

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public List<ExploreItems> getList() {
        return items;
    }

    public void setList(List<ExploreItems> items) {
        this.items = items;
    }
}
