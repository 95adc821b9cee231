/*
 * Wraps the items array of an audio listing response as a list of MetaAudioInfo, through the
 * ListWrapper contract.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListMetaAudioInfo implements ListWrapper<MetaAudioInfo> {

    /**
     * Starts as an empty list. When Gson builds the object with the no-arg constructor and the
     * JSON has no items key, getList returns this empty list rather than null.
     */
    @SerializedName("items")
    private List<MetaAudioInfo> _list = new ArrayList<>();

    @Override
    public List<MetaAudioInfo> getList() {
        return _list;
    }

    @Override
    public void setList(final List<MetaAudioInfo> list) {
        // Replaces the list reference itself. A null argument is stored as is, and later getList
        // calls return null.
        _list = list;
    }
}
