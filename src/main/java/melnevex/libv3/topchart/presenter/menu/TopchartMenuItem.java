/*
 * Adapts one TopchartPaymentMenuData record to MenuNode, passing link, title and widget flag
 * through to it and exposing its nested records as child items.
 */
package melnevex.libv3.topchart.presenter.menu;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuData;

public class TopchartMenuItem implements MenuNode {
    private TopchartPaymentMenuData data;

    public TopchartMenuItem(TopchartPaymentMenuData data) {
        this.data = data;
    }

    @Override
    public String getLinkUrl() {
        return data.getLinkUrl();
    }

    @Override
    public boolean isWidgetsIncluded() {
        return data.isWidgetsIncluded();
    }

    @Override
    public List<MenuNode> getChildren() {
        // Builds a new list of new wrappers on each call, in the order of data.getWidgets();
        // changing that list does not touch the data.
        List<MenuNode> menus = new ArrayList<>();
        for (int i = 0; i < data.getWidgets().size(); i++) {
            TopchartPaymentMenuData d = data.getWidgets().get(i);
            menus.add(new TopchartMenuItem(d));
        }
        return menus;
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }
}
