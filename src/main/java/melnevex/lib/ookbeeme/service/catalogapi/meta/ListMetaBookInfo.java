/*
 * Wraps the items array of a book listing response as a list of MetaBookInfo, through the
 * ListWrapper contract.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListMetaBookInfo implements ListWrapper<MetaBookInfo> {
    /**
     * Starts as an empty list. A response without an items key therefore still yields an empty
     * list from getList, provided Gson used the no-arg constructor.
     */
    @SerializedName("items")
    private List<MetaBookInfo> _list = new ArrayList<>();

    @Override
    public List<MetaBookInfo> getList() {
        return _list;
    }

    @Override
    public void setList(final List<MetaBookInfo> list) {
        // Stores the argument as given, so a null replaces the initial empty list.
        _list = list;
    }
}
