/*
 * Wraps the items array of a magazine listing response as a list of MetaMagazineInfo, through the
 * ListWrapper contract.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListMetaMagazineInfo implements ListWrapper<MetaMagazineInfo> {
    /**
     * Defaults to an empty list. getList returns an empty list, not null, when the items key is
     * missing and Gson used the no-arg constructor.
     */
    @SerializedName("items")
    private List<MetaMagazineInfo> _list = new ArrayList<>();

    @Override
    public List<MetaMagazineInfo> getList() {
        return _list;
    }

    @Override
    public void setList(final List<MetaMagazineInfo> list) {
        // Stores the argument reference directly, so passing null makes getList return null
        // afterwards.
        _list = list;
    }
}
