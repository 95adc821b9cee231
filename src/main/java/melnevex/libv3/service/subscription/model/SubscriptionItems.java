/*
 * Wraps the "items" JSON array of magazine subscriptions. The list starts empty, so getItems
 * returns an empty list when the key is absent.
 */
package melnevex.libv3.service.subscription.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionItems {

    @SerializedName("items")
    private List<MagazineSubscription> items = new ArrayList<>();

    public List<MagazineSubscription> getItems() {
        return items;
    }
}
