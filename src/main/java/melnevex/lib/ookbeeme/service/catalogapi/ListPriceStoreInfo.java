/*
 * Holds a price reply's store prices under "items". The list starts empty, so a reply without that
 * key still gives getList a list.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

/**
 * The store prices of a price reply (PriceCore) under "items".
 */
public class ListPriceStoreInfo implements ListWrapper<PriceStoreInfo> {

    @SerializedName("items")
    private List<PriceStoreInfo> items = new ArrayList<>();

    @Override
    public List<PriceStoreInfo> getList() {
        return items;
    }

    @Override
    public void setList(List<PriceStoreInfo> list) {
        // Keeps the given list itself, null included.
        this.items = list;
    }
}
