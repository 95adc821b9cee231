/*
 * Wraps the JSON "items" array as a list of PurchasableItem behind the ListWrapper interface.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class PurchasableItemList implements ListWrapper<PurchasableItem> {
    @SerializedName("items")
    private List<PurchasableItem> items = new ArrayList<>();

    @Override
    public List<PurchasableItem> getList() {
        return this.items;
    }

    @Override
    public void setList(List<PurchasableItem> items) {
        this.items = items;
    }
}
