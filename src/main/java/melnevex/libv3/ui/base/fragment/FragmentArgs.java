package melnevex.libv3.ui.base.fragment;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.store.feed.CatalogFeedView;

/**
 * The main activity as the content fragments, the drawer, the message dialog and the settings
 * sheet see it: what they ask it to open, show or refresh. The activity registers its one
 * implementation with SettingManager and hands it to the screens it creates.
 */
public interface FragmentArgs {

    void onShowBottomNavigation();

    void onOpenFreeTrial();

    void onHideBottomNavigation();

    /** The package counter shown in the drawer. */
    String getPackageCount();

    void setPackageCount(String value);

    void onSwitchTab(int tab);

    void onUpgradePlan(String category, String subCate);

    void onOpenMainTab(String category, String subCate);

    /** The name of the page now showing. */
    String getPageName();

    void onMenuRefresh();

    void onShowLibrary(boolean isFreemium, boolean isAlert);

    void onShowLogin(boolean isFreemium, boolean isAlert);

    void onLogout();

    void onFreemiumStateChanged(boolean isFreemium);

    /** Reloads the content of the page now showing. */
    void onRefreshContent();

    void onOpenBuffetStore();

    /** Opens the explore screen of one content type. */
    void onOpenExplore(ContentType contentType);

    CatalogFeedView getCatalogFeedView();

    void onOpenCategory(String categoryName);

    void onUpdateNavigationTab(boolean isRefresh);

    void onOpenMyPackages();

    void onOpenAllItems();

    void onOpenContent(int contentType, String issueCode, String magazineTitle, AudioBookInfo audioBookInfo);

    void onPaymentResult(int resultCode, Object object);

    /** Records a screen view: the screen and its section (may be empty). */
    void trackScreen(String screenName, String section);

    /** Marks that the page the user chose needs a signed-in user. */
    void setLoginRequired(boolean required);

    /** Opens the sign-in dialog. */
    void showLogin(boolean fromApp);

    /** Opens a page of the app by its key, with the header to show over it. */
    void openPage(String page, String header);

    /** Opens the settings sheet, at the given page when one is named. */
    void openSettings(String page);

    void openBrowse();

    /** Opens the account page of the signed-in user (with an optional sub-page and header). */
    void openAccountPage(String page, String header);
}
