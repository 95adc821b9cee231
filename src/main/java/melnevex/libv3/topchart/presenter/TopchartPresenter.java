/*
 * Drives a three-level top-chart screen for one content type: a categories request, a payment menu
 * request and a paged widget request. Each level reports to the view through its own loading calls
 * and a show or append call. Loading categories loads the payment menu of the first category, and
 * a non-empty payment menu loads the first page of widgets for its first entry, so one
 * loadCategoriesMenu call can fill all three levels. All requests go through the shared
 * NewAlacarteClientService instance, and the cached-body and complete-body callbacks run the same
 * handling. lastUrl is the only field that changes after construction.
 */
package melnevex.libv3.topchart.presenter;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.ui.shop.item.TopchartWidgetItem;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuData;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson;
import melnevex.libv3.topchart.presenter.menu.TopchartMenuItem;
import melnevex.libv3.topchart.presenter.menu.MenuNode;

import androidx.annotation.NonNull;

public class TopchartPresenter implements TopchartContract.Presenter {
    private ShopService shopService;
    private TopchartContract.View view;
    private ContentType contentType;
    private SettingsStore shopContext;
    /**
     * Sent with the categories request only; no other method reads it.
     */
    private int menuId;
    /**
     * Starts as "", so getLastUrl returns "" until loadWidgets has run once.
     */
    private String lastUrl = "";

    public TopchartPresenter(TopchartContract.View view, ContentType contentType, ShopService shopService, int menuId) {
        this.view = view;
        this.shopService = shopService;
        // Self-assignment: no settings store is passed in, so the field keeps its value.
        this.shopContext = shopContext;
        this.contentType = contentType;
        this.menuId = menuId;
    }

    @Override
    public void loadFirstWidgets(String linkUrl) {
        // Always asks for the first page: skip 0 makes the result replace the view's widgets, and
        // 20 is the page size.
        loadWidgets(linkUrl, 0, 20);
    }

    @Override
    public void showPaymentMenu(String linkUrl) {
        loadPaymentMenu(linkUrl);
    }

    @Override
    public void refreshWidgets(String linkUrl) {
        // Same request as loadFirstWidgets; with skip 0 the view's list is replaced rather than
        // extended.
        loadWidgets(linkUrl, 0, 20);
    }

    @Override
    public void loadWidgets(String linkUrl, final int skip, int take) {
        // Recorded before the request is sent, so it holds the URL even if the request fails;
        // widget loads started by the payment menu also overwrite it.
        lastUrl = linkUrl;
        view.showLoading();
        // skip decides how results reach the view: 0 replaces the list, any other value appends.
        // For example loadWidgets(url, 20, 20) asks for the second page of 20 and appends it.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartWidgetInfo(linkUrl, skip, take, new ApiCallback<TopchartWidgetJson>() {
            @Override
            public void onCachingBody(TopchartWidgetJson topchartWidgetJson) {
                view.hideLoading();
                // A null body, null data or an empty widget list counts as empty: a message is
                // shown and an empty list still goes through show or append, so with skip 0 any
                // earlier widgets are replaced by nothing.
                if (topchartWidgetJson == null || topchartWidgetJson.getData() == null || topchartWidgetJson.getData().getWidgets().isEmpty()) {
                    view.showMessage("widgets is empty");
                    if (skip == 0)
                        view.showWidgets(new ArrayList<FeatureItemInfo>());
                    else
                        view.appendWidgets(new ArrayList<FeatureItemInfo>());
                    return;
                }

                List<FeatureItemInfo> shopItems = new ArrayList<>();
                // Each widget is wrapped with the presenter's contentType, keeping the server's
                // order.
                for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo wall : topchartWidgetJson.getData().getWidgets()) {
                    shopItems.add(new TopchartWidgetItem(wall, contentType));
                }

                if (skip == 0)
                    view.showWidgets(shopItems);
                else
                    view.appendWidgets(shopItems);
            }

            @Override
            public void onComplete(TopchartWidgetJson topchartWidgetJson) {
                // Same handling as onCachingBody, applied to the final body.
                view.hideLoading();
                if (topchartWidgetJson == null || topchartWidgetJson.getData() == null || topchartWidgetJson.getData().getWidgets().isEmpty()) {
                    view.showMessage("widgets is empty");
                    if (skip == 0)
                        view.showWidgets(new ArrayList<FeatureItemInfo>());
                    else
                        view.appendWidgets(new ArrayList<FeatureItemInfo>());
                    return;
                }

                List<FeatureItemInfo> shopItems = new ArrayList<>();
                for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo wall : topchartWidgetJson.getData().getWidgets()) {
                    shopItems.add(new TopchartWidgetItem(wall, contentType));
                }

                if (skip == 0)
                    view.showWidgets(shopItems);
                else
                    view.appendWidgets(shopItems);
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                view.hideLoading();
                // An error shows no message; the view gets an empty list through the same skip
                // rule.
                if (skip == 0)
                    view.showWidgets(new ArrayList<FeatureItemInfo>());
                else
                    view.appendWidgets(new ArrayList<FeatureItemInfo>());
            }

            @Override
            public void onTokenExpired(@NonNull String message) {

            }
        });

    }

    @Override
    public void loadPaymentMenu(String linkUrl) {
        view.showMenuLoading();
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartMenuInfo(linkUrl, new ApiCallback<TopchartPaymentMenuRequestResult>() {
            @Override
            public void onCachingBody(TopchartPaymentMenuRequestResult topchartPaymentMenuRequestResult) {
                view.hideMenuLoading();
                // Empty means a null body, null data, a null list or an empty list; the view gets
                // an empty menu and a message, and no widgets are loaded.
                if (topchartPaymentMenuRequestResult == null || topchartPaymentMenuRequestResult.getData() == null || topchartPaymentMenuRequestResult.getData().getWidgets() == null || topchartPaymentMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showMenu(new ArrayList<MenuNode>());
                    view.showMessage("menu is empty");
                    return;
                }
                // The first menu entry's link is loaded as page one of the widgets before the menu
                // itself is shown, so showLoading reaches the view before showMenu and lastUrl
                // becomes that link.
                loadWidgets(topchartPaymentMenuRequestResult.getData().getWidgets().get(0).getLinkUrl(), 0, 20);

                List<MenuNode> menus = new ArrayList<>();
                for (TopchartPaymentMenuData wall : topchartPaymentMenuRequestResult.getData().getWidgets()) {
                    menus.add(new TopchartMenuItem(wall));
                }
                view.showMenu(menus);
            }

            @Override
            public void onComplete(TopchartPaymentMenuRequestResult topchartPaymentMenuRequestResult) {
                view.hideMenuLoading();
                if (topchartPaymentMenuRequestResult == null || topchartPaymentMenuRequestResult.getData() == null || topchartPaymentMenuRequestResult.getData().getWidgets() == null || topchartPaymentMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showMenu(new ArrayList<MenuNode>());
                    view.showMessage("menu is empty");
                    return;
                }

                // Same cascade as the cached body: the first entry's widgets, then the full menu.
                loadWidgets(topchartPaymentMenuRequestResult.getData().getWidgets().get(0).getLinkUrl(), 0, 20);


                List<MenuNode> menus = new ArrayList<>();
                for (TopchartPaymentMenuData wall : topchartPaymentMenuRequestResult.getData().getWidgets()) {
                    menus.add(new TopchartMenuItem(wall));
                }
                view.showMenu(menus);
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                // Unlike the empty case, an error shows no message but still clears the menu.
                view.hideMenuLoading();
                view.showMenu(new ArrayList<MenuNode>());
            }

            @Override
            public void onTokenExpired(@NonNull String message) {

            }
        });
    }

    @Override
    public void loadCategoriesMenu() {
        view.showCategoriesLoading();
        // Fixed arguments 0 and 200 go with contentType and menuId; the result feeds the
        // categories menu and, through its first entry, the payment menu.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartMenu(contentType, 0, 200, menuId, new ApiCallback<TopchartCategoriesMenuRequestResult>() {
            @Override
            public void onCachingBody(TopchartCategoriesMenuRequestResult topchartCategoriesMenuRequestResult) {
                view.hideCategoriesLoading();
                // When empty, only a message is shown: unlike the payment menu, the categories
                // menu is not cleared.
                if (topchartCategoriesMenuRequestResult == null || topchartCategoriesMenuRequestResult.getData() == null || topchartCategoriesMenuRequestResult.getData().getWidgets() == null || topchartCategoriesMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showMessage("menu is empty");
                    return;
                }
                // Starts the payment-menu cascade for the first category, which in turn loads the
                // first widget page of that menu.
                loadPaymentMenu(topchartCategoriesMenuRequestResult.getData().getWidgets().get(0).getLinkUrl());

                List<MenuNode> menus = new ArrayList<>();
                // Categories use the same TopchartPaymentMenuData type as payment menu entries, so
                // the same TopchartMenuItem wrapper serves both.
                for (TopchartPaymentMenuData wall : topchartCategoriesMenuRequestResult.getData().getWidgets()) {
                    menus.add(new TopchartMenuItem(wall));
                }
                view.showCategoriesMenu(menus);
            }

            @Override
            public void onComplete(TopchartCategoriesMenuRequestResult topchartCategoriesMenuRequestResult) {
                view.hideCategoriesLoading();
                if (topchartCategoriesMenuRequestResult == null || topchartCategoriesMenuRequestResult.getData() == null || topchartCategoriesMenuRequestResult.getData().getWidgets() == null || topchartCategoriesMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showMessage("menu is empty");
                    return;
                }
                loadPaymentMenu(topchartCategoriesMenuRequestResult.getData().getWidgets().get(0).getLinkUrl());

                List<MenuNode> menus = new ArrayList<>();
                for (TopchartPaymentMenuData wall : topchartCategoriesMenuRequestResult.getData().getWidgets()) {
                    menus.add(new TopchartMenuItem(wall));
                }
                view.showCategoriesMenu(menus);
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                // On error the view keeps whatever categories it had; there is no message and no
                // follow-up request.
                view.hideCategoriesLoading();
            }

            @Override
            public void onTokenExpired(@NonNull String message) {

            }
        });
    }

    /**
     * Returns the link of the most recent loadWidgets call, whether the view started it or the
     * payment-menu cascade did.
     */
    public String getLastUrl() {
        return lastUrl;
    }
}
