/*
 * Shelf contract: look up items by position, refresh one item or all, and set the price listener.
 */
package melnevex.libv3.shop.sample;

import melnevex.libv3.ui.feature.FeatureItemInfo;

public interface ShelfItemListener {
    void setPriceListener(FeatureItemInfo listener);
    void refreshItem(int id);
    FeatureItemInfo getItemAt(int position);
    void update();
}
