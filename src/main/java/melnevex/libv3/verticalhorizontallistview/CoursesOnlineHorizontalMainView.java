package melnevex.libv3.verticalhorizontallistview;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;

/**
 * The online-courses tab's page: the shop v4 page view with the courses' sections (the view
 * keeps the single entries of a course page, see HorizontalMainViewServiceV4.filterItems).
 */
public class CoursesOnlineHorizontalMainView extends HorizontalMainViewServiceV4 {

    public CoursesOnlineHorizontalMainView(FragmentActivity activity, int contentType, RefreshListener refreshListener,
                                           ShopActions.ShopActionsImpl widgetHelper) {
        super(activity, contentType, refreshListener, widgetHelper);
    }
}
