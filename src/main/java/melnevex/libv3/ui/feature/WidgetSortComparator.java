package melnevex.libv3.ui.feature;

import java.util.Comparator;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * The order of a shop v4 page's sections: banners (type 2) first; every other section keeps the
 * service's order (the sort that uses it is stable).
 */
public class WidgetSortComparator implements Comparator<WidgetInfoServiceV4> {

    private static final int TYPE_BANNER = 2;

    @Override
    public int compare(WidgetInfoServiceV4 first, WidgetInfoServiceV4 second) {
        return Integer.compare(rank(first), rank(second));
    }

    private static int rank(WidgetInfoServiceV4 widget) {
        return widget != null && widget.getType() == TYPE_BANNER ? 0 : 1;
    }
}
