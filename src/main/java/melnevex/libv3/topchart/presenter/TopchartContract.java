package melnevex.libv3.topchart.presenter;

import java.util.List;

import melnevex.libv3.topchart.presenter.menu.MenuNode;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/** The top chart screen: what its presenter loads and what the screen shows of it. */
public interface TopchartContract {

    interface View {
        void showLoading();

        void hideLoading();

        /** The first page of the chart (replaces the shown items). */
        void showWidgets(List<FeatureItemInfo> items);

        /** A further page of the chart (added after the shown items). */
        void appendWidgets(List<FeatureItemInfo> items);

        void showMenuLoading();

        void hideMenuLoading();

        /** The payment menu (free, paid, ...) of the chart. */
        void showMenu(List<MenuNode> menus);

        void showCategoriesLoading();

        void hideCategoriesLoading();

        /** The categories the chart can be narrowed to. */
        void showCategoriesMenu(List<MenuNode> menus);

        void showMessage(String message);
    }

    interface Presenter {
        void loadFirstWidgets(String linkUrl);

        void showPaymentMenu(String linkUrl);

        void refreshWidgets(String linkUrl);

        /** Loads take items of the chart from skip on. */
        void loadWidgets(String linkUrl, int skip, int take);

        void loadPaymentMenu(String linkUrl);

        void loadCategoriesMenu();
    }
}
