package melnevex.libv3.listener;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * Selections in the browse lists: an item, a sub-tab or a filter.
 */
public interface ItemSelectListener {

    void onItemSelected(WidgetInfo subWidget, int contentType, int tabIndex, int page);

    void onTabSelected(int tabIndex, int contentType);

    void onFilterChanged(int filter, int contentType);
}
