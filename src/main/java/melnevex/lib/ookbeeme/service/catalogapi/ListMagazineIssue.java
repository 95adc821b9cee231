/*
 * ListWrapper of magazine issues bound by Gson to the items key. getList returns the live list,
 * which is empty when the JSON lacks the key, and setList replaces it by reference.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListMagazineIssue implements ListWrapper<MagazineIssueInfo> {

    @SerializedName("items")
    private List<MagazineIssueInfo> _list = new ArrayList<MagazineIssueInfo>();

    @Override
    public List<MagazineIssueInfo> getList()
    {
        return _list;
    }

    @Override
    public void setList(List<MagazineIssueInfo> list)
    {
        _list = list;
    }
}
