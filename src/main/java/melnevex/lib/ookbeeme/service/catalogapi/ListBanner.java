/*
 * ListWrapper around the banners of a banner response, bound by Gson to the items key. The list is
 * empty when the key is absent, and setList replaces the reference itself.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class ListBanner implements ListWrapper<BannerInfo> {

    @SerializedName("items")
    private List<BannerInfo> _list = new ArrayList<>();

    @Override
    public List<BannerInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<BannerInfo> list) {
        this._list = list;
    }
}
