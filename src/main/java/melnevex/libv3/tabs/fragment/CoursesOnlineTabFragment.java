package melnevex.libv3.tabs.fragment;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.tabs.fragment.base.BaseTabFragment;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;
import melnevex.libv3.verticalhorizontallistview.CoursesOnlineHorizontalMainView;

/**
 * Tab for SKILLLANE content with its own horizontal view. Like the article tab, it loads the
 * courses the first time it starts (loadFeatureIfEmpty); reloadFeatureIfEmpty or a refresh load again.
 */
public class CoursesOnlineTabFragment extends BaseTabFragment {

    public static CoursesOnlineTabFragment newInstance() {
        return new CoursesOnlineTabFragment();
    }

    @Override
    public String getTabTitle() {
        return "CoursesOnline Featured";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadFeatureIfEmpty();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Supplies the courses view in place of the default horizontal view.
     */
    @Override
    protected HorizontalMainViewServiceV4 createHorizontalView(final FragmentActivity activity, final int contentType, final RefreshListener refreshListener, final ShopActions.ShopActionsImpl widgetHelper) {
        return new CoursesOnlineHorizontalMainView(activity, contentType, refreshListener, widgetHelper);
    }
}
