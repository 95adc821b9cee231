/*
 * ListWrapper of explore items bound by Gson to the items key. It can also be turned into a
 * MagazineGroupInfo whose display text is Explore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListExplore implements ListWrapper<ExploreItems> {
    @SerializedName("items")
    private List<ExploreItems> exploreitems = new ArrayList<>();

    @Override
    public List<ExploreItems> getList() {
        return exploreitems;
    }

    @Override
    public void setList(List<ExploreItems> list) {
        this.exploreitems = list;
    }

    /**
     * Copies the items into a new list before handing it to the group, so a later setList on this
     * wrapper or changes to its list do not reach the group. For example, three explore items give
     * a group list holding the same three objects.
     */
    public MagazineGroupInfo toMagazineGroupInfo() {
        MagazineGroupInfo groupInfo = new MagazineGroupInfo();
        List<ExploreItems> nList = new ArrayList<>();
        nList.addAll(getList());
        groupInfo.setList(nList);
        groupInfo.setDisplayText("Explore");
        return groupInfo;
    }
}
