/*
 * Gathers the events the shop and audio code sends into one interface whose methods all have empty
 * default bodies and return nothing. A sender may call any of them on any implementer, and an
 * event the implementer did not override simply returns. Many names come as overloads or
 * near-spellings that are separate methods. Java picks an overload by the argument types at the
 * call site, and overriding one variant leaves every other variant empty. Adding a default method
 * here compiles for existing implementers, while removing one or changing its signature breaks
 * each @Override of it.
 */
package melnevex.libv3.listener;

import android.view.View;

import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;

/**
 * What a shop or audio screen hears from its item rows, widgets and purchase dialogs (a purchase
 * started, completed or dismissed; a row, widget, link or share picked). Every event is optional:
 * each screen overrides the ones it handles, and PurchaseManager reports onPurchaseStarted.
 */
public interface PurchaseListener {

    /**
     * The four-argument events take a view, two strings and an int whose meaning each sender sets.
     * Nothing here reads them, so the defaults accept nulls and any values.
     */
    default void onAddToShelf(View view, String first, String second, int position) {
    }

    default void onAudioClick(View view, String link, String id, int position) {
    }

    default void onAudioTap(View view, String first, String second, int position) {
    }

    default void onAuthorClick(View widget, String actionName, String detailName, int position) {
    }

    /**
     * onBack, onBackClick and onBackPressed are three separate methods, so a screen that handles
     * back must override the one its sender actually calls.
     */
    default void onBack() {
    }

    default void onBackClick() {
    }

    /**
     * In a class whose superclass already declares a public onBackPressed(), as an Android
     * Activity does, the inherited class method takes precedence over this default. A call through
     * this interface then runs the class's own back handling.
     */
    default void onBackPressed() {
    }

    /**
     * This is overloaded by onBannerClick(View, String, String, int) below, and a call with no
     * arguments never reaches an override of the four-argument form.
     */
    default void onBannerClick() {
    }

    default void onBannerClick(View view, String link, String id, int position) {
    }

    default void onBookAction(BookInfo info, int code) {
    }

    default void onBookClick(View view, String link, String id, int position) {
    }

    default void onBookInfoClick(BookInfo bookItem, int position) {
    }

    default void onBookPurchased(BookInfo bookInfo, int bookId) {
    }

    default void onBookSelected(BookInfo info, int position) {
    }

    default void onBuffetEnd() {
    }

    default void onBuffetLoad() {
    }

    default void onBuyAudio(View view, String audioId, String audioTitle, int price) {
    }

    default void onBuyBook(View view, String bookName, String issueName, int price) {
    }

    default void onBuyButtonClick(View clickedView, String action, String linkUrl, int exChDetailId) {
    }

    default void onBuyIssue(View view, String issueCode, String bookTitle, int price) {
    }

    default void onBuyItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onBuyPackage(View view, String packageTitle, String packageId, int purchaseMode) {
    }

    default void onCancel() {
    }

    default void onCartClick() {
    }

    default void onCartItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    /**
     * onCategoryClick() and onCategoryClick(String, String, int) are distinct overloads, and
     * onCategorySelected(int, int) is a third method with its own empty default.
     */
    default void onCategoryClick() {
    }

    default void onCategoryClick(String link, String id, int position) {
    }

    default void onCategorySelected(int category, int categoryIndex) {
    }

    default void onChapterSelected(String chapterName) {
    }

    default void onClear() {
    }

    default void onClose() {
    }

    default void onCloseAll() {
    }

    default void onCloseClick() {
    }

    /**
     * Both ints are passed through untouched by the default; their values are set by whoever
     * reports the change.
     */
    default void onCoinBalanceChanged(int coinBalance, int type) {
    }

    default void onCoinTopUp() {
    }

    default void onComicClick(View view, String link, String id, int position) {
    }

    default void onConfirm() {
    }

    default void onCount(int count) {
    }

    default void onCouponApplied(String message) {
    }

    default void onCourseClick(View view, String link, String id, int position) {
    }

    default void onCoverClick(View clickedView, String action, String linkUrl, int exChDetailId) {
    }

    default void onDetailItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onDialogDismissed() {
    }

    default void onDialogRequested() {
    }

    default void onDismiss() {
    }

    default void onDone() {
    }

    default void onDownloadStateChanged(String source, boolean inProgress) {
    }

    default void onEmpty() {
    }

    default void onEmptyResult() {
    }

    default void onError() {
    }

    default void onFavorite(View view, String first, String second, int position) {
    }

    default void onFilter() {
    }

    default void onFilterClick() {
    }

    default void onFollowChanged(String s, boolean is) {
    }

    default void onFooterClick(View view, String formatText, String description, int position) {
    }

    default void onGridItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onHeaderClick(View view, String formatText, String description, int position) {
    }

    default void onHelp(View view, String first, String second, int position) {
    }

    default void onHelpClick() {
    }

    default void onHideMenu() {
    }

    default void onHideProgress() {
    }

    default void onInfoItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onItemMoved(int oldPosition, int newPosition) {
    }

    default void onItemSelected(String source, String item, int position) {
    }

    default void onItemViewClick(View view, String formatText, String description, int position) {
    }

    default void onLayoutChanged(int orientation, int screenSize) {
    }

    default void onLibraryClick() {
    }

    default void onLikeChanged(String audioId, boolean isDisliked) {
    }

    default void onLink(String url, String type, int actionCode) {
    }

    default void onListItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onLoadFinished() {
    }

    default void onLoadMore() {
    }

    default void onLogin() {
    }

    default void onLoginClick() {
    }

    /**
     * onLoginRequired() and onLogout() below share their signatures with the abstract methods of
     * LibraryActionCallback and LoginListener. A class implementing this interface together with
     * one of those must declare the method itself, and that single body then serves both
     * interfaces.
     */
    default void onLoginRequired() {
    }

    default void onLogout() {
    }

    default void onLogoutClick() {
    }

    default void onMagazineClick(View view, String link, String id, int position) {
    }

    default void onMenu() {
    }

    default void onMenuItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onMessageReceived(String message, String header, int statusCode) {
    }

    default void onNavigateBack() {
    }

    default void onNavigationStateChanged(int navState) {
    }

    default void onNetworkError() {
    }

    default void onNetworkLost() {
    }

    default void onNetworkRestored() {
    }

    default void onNewspaperClick(View view, String link, String id, int position) {
    }

    default void onNext() {
    }

    default void onNovelClick(View view, String link, String id, int position) {
    }

    default void onOpenAbout() {
    }

    default void onOpenAuthor(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenBook(BookInfo bookItemInfo, int mode) {
    }

    default void onOpenBookUrl(String bookId, String url, int position) {
    }

    default void onOpenCart() {
    }

    default void onOpenCategories() {
    }

    default void onOpenCategory(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenDetail(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenGallery(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenHelp() {
    }

    default void onOpenHistory() {
    }

    default void onOpenHome() {
    }

    default void onOpenLibrary() {
    }

    default void onOpenMenu() {
    }

    default void onOpenNotifications() {
    }

    default void onOpenOrderConfirm() {
    }

    default void onOpenPackage(String packageName, String title, int position) {
    }

    default void onOpenProfile() {
    }

    default void onOpenPromotions() {
    }

    default void onOpenPublisher(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenReader(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenRedeem() {
    }

    /**
     * onOpenSample(String, String, int) and onOpenSample(View, String, String, int) are overloads,
     * and a call that passes a View first always selects the second.
     */
    default void onOpenSample(String first, String second, int position) {
    }

    default void onOpenSample(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenSearch() {
    }

    default void onOpenSettings() {
    }

    default void onOpenShare(View view, String bookName, String bookId, int mode) {
    }

    default void onOpenShop() {
    }

    /**
     * onOpenUrl(String) and onOpenUrl(String, String, int) are chosen by argument count;
     * overriding one leaves the other a no-op.
     */
    default void onOpenUrl(String id) {
    }

    default void onOpenUrl(String url, String urlAccessToken, int code) {
    }

    default void onOpenViewer() {
    }

    default void onOpenWebLink(String webLink, String title, int typeListener) {
    }

    /**
     * onOpenWidget(String) and onOpenWidget(WidgetInfo, int) are overloads picked by argument
     * types, so a one-argument call, even with null, can only reach the String form.
     */
    default void onOpenWidget(String widgetName) {
    }

    default void onOpenWidget(WidgetInfo widgetInfo, int isRedirectToReview) {
    }

    /**
     * onOpenWishList and onOpenWishlist differ only in letter case and are separate methods, each
     * with its own empty default.
     */
    default void onOpenWishList() {
    }

    default void onOpenWishlist() {
    }

    /**
     * onPageChange(int, int), onPageChanged(int) and onPageChanged(int, int) are three methods. A
     * call with a single int reaches only onPageChanged(int), and a call to onPageChanged never
     * reaches onPageChange.
     */
    default void onPageChange(int position, int total) {
    }

    default void onPageChanged(int bookId) {
    }

    default void onPageChanged(int i, int j) {
    }

    /**
     * onPause, onResume, onStart and onStop carry Android lifecycle names. In a class whose
     * superclass declares one of them public with no arguments, as Android's Fragment does, that
     * class method is what a call through this interface runs.
     */
    default void onPause() {
    }

    default void onPaymentCanceled() {
    }

    default void onPaymentReady() {
    }

    default void onPreview() {
    }

    default void onPrevious() {
    }

    default void onProgress(int current, int total) {
    }

    default void onProgressChanged(int position, int progress) {
    }

    default void onPromotionClick(View widget, String actionName, String detailName, int position) {
    }

    default void onPromotionEnd() {
    }

    default void onPromotionStart() {
    }

    default void onPublisherClick(View widget, String actionName, String detailName, int position) {
    }

    /**
     * onPurchaseCancel and onPurchaseCancelled are separate methods, as are onPurchaseComplete and
     * onPurchaseCompleted, onPurchaseFail and onPurchaseFailed, and onPurchaseStart and
     * onPurchaseStarted. A screen must override the exact spelling its sender calls, or the event
     * lands in an empty default.
     */
    default void onPurchaseCancel() {
    }

    default void onPurchaseCancelled() {
    }

    default void onPurchaseComplete() {
    }

    default void onPurchaseCompleted() {
    }

    default void onPurchaseEnd() {
    }

    /**
     * onPurchaseError is the only purchase outcome here that carries a description; the other
     * outcome events take no arguments.
     */
    default void onPurchaseError(String description) {
    }

    default void onPurchaseFail() {
    }

    default void onPurchaseFailed() {
    }

    default void onPurchaseItem(String id, String mediaType, int contentType) {
    }

    default void onPurchaseStart() {
    }

    default void onPurchaseStarted() {
    }

    default void onPurchaseSuccess() {
    }

    default void onRankingClick(View view, String formatText, String description, int position) {
    }

    default void onReadButtonClick(View clickedView, String action, String linkUrl, int exChDetailId) {
    }

    default void onReady() {
    }

    default void onRedeemClick() {
    }

    default void onRefresh() {
    }

    default void onRefreshRequested() {
    }

    default void onReload() {
    }

    default void onRentBook(View view, String bookName, String bookId, int purchaseMode) {
    }

    default void onRentPackage(View view, String packageTitle, String packageId, int purchaseMode) {
    }

    default void onRequestPurchase() {
    }

    default void onReset() {
    }

    default void onRestore() {
    }

    default void onRestoreEnd() {
    }

    default void onRestoreFailed() {
    }

    default void onRestorePurchase() {
    }

    default void onRestoreStart() {
    }

    default void onRestoreSuccess() {
    }

    default void onResume() {
    }

    default void onRetry() {
    }

    default void onRetryClick() {
    }

    default void onReviewClick(View widget, String actionName, String detailName, int position) {
    }

    default void onSampleButtonClick(View clickedView, String action, String linkUrl, int exChDetailId) {
    }

    default void onSampleItemClick(View view, String actionNameParam, String itemId, int position) {
    }

    default void onScrolled(int dx, int dy) {
    }

    default void onSearch() {
    }

    default void onSearchClick() {
    }

    default void onSearchKeyword(String keyword, boolean isFromHotKeyword) {
    }

    default void onSeeAllClick() {
    }

    /**
     * onSeeAllClick() and onSeeAllClick(String) are overloads; only the second passes a root
     * widget id.
     */
    default void onSeeAllClick(String rootWidgetId) {
    }

    default void onSeeMoreClick(View view, String formatText, String description, int position) {
    }

    default void onSelectTab(int position) {
    }

    default void onSeriesClick(View widget, String actionName, String detailName, int position) {
    }

    default void onSessionExpired() {
    }

    default void onSettingsClick() {
    }

    /**
     * onShareClick() has a four-argument overload. Each share target that follows has its own
     * method, so a screen must override every target it offers.
     */
    default void onShareClick() {
    }

    default void onShareClick(View clickedView, String action, String linkUrl, int exChDetailId) {
    }

    default void onShareCopy(View view, String accessToken, String userId, int code) {
    }

    default void onShareDefault(View view, String accessToken, String userId, int code) {
    }

    default void onShareFacebook(View view, String accessToken, String userId, int code) {
    }

    default void onShareLine(View view, String accessToken, String userId, int code) {
    }

    default void onShareLink(View view, String accessToken, String userId, int code) {
    }

    default void onShareMore(View view, String accessToken, String userId, int code) {
    }

    default void onShareOther(View view, String accessToken, String userId, int code) {
    }

    /**
     * onSharePlain, onSharePrice and onShareView take two generic strings and a position, unlike
     * the token, user id and code of the other share methods.
     */
    default void onSharePlain(View view, String first, String second, int position) {
    }

    default void onSharePrice(View view, String first, String second, int position) {
    }

    default void onShareTwitter(View view, String accessToken, String userId, int code) {
    }

    default void onShareView(View view, String first, String second, int position) {
    }

    default void onShopLoad() {
    }

    default void onShopOpen() {
    }

    default void onShortcutClick(View view, String formatText, String description, int position) {
    }

    default void onShowCart() {
    }

    default void onShowCategories() {
    }

    default void onShowDialog() {
    }

    default void onShowDownloads() {
    }

    default void onShowHistory() {
    }

    default void onShowLibrary() {
    }

    default void onShowLoading() {
    }

    default void onShowMenu() {
    }

    default void onShowNotifications() {
    }

    default void onShowPrice() {
    }

    default void onShowProfile() {
    }

    default void onShowProgress() {
    }

    default void onShowPromotions() {
    }

    default void onShowSearch() {
    }

    default void onShowSettings() {
    }

    default void onShowWishList() {
    }

    default void onSignOut() {
    }

    default void onSortClick() {
    }

    default void onStart() {
    }

    default void onStatusChanged(String currentProgress, boolean isComplete) {
    }

    default void onStockChanged(int stockQuantity) {
    }

    default void onStop() {
    }

    default void onStoreOpen() {
    }

    default void onSubmit() {
    }

    default void onSubscribeBook(View view, String bookName, String bookId, int purchaseMode) {
    }

    /**
     * onSubscribeClick() and onSubscribeClick(View, String, String, int) are overloads;
     * onUnsubscribeClick and onSubscriptionChanged are further separate methods.
     */
    default void onSubscribeClick() {
    }

    default void onSubscribeClick(View imgBook, String purchaseType, String hintSubScriptionPackage, int book_pos) {
    }

    default void onSubscribePackage(View view, String packageTitle, String packageId, int purchaseMode) {
    }

    default void onSubscriptionChanged(String targetId, boolean isSubscribe) {
    }

    default void onSync() {
    }

    /**
     * onTabSelected(int) differs in signature from ItemSelectListener's onTabSelected(int, int),
     * so a class implementing both keeps two unrelated methods. The same holds for onItemSelected
     * in the two interfaces.
     */
    default void onTabSelected(int position) {
    }

    default void onTagClick(View widget, String actionName, String detailName, int position) {
    }

    default void onTitleChanged(String title) {
    }

    default void onTitleSelected(String title) {
    }

    default void onToggle(String title, boolean visible) {
    }

    default void onToggleFree(String value, boolean enabled) {
    }

    default void onTrackEvent(String eventName) {
    }

    default void onTypeSelected(int type) {
    }

    default void onUnsubscribeClick() {
    }

    default void onUpdate() {
    }

    default void onViewAction(int viewTag, int actionMode) {
    }

    default void onViewDetail(View view, String first, String second, int position) {
    }

    /**
     * onWidgetClick(View, String, String, int) and onWidgetClick(WidgetInfo, int) are overloads,
     * and a WidgetInfo argument always selects the two-argument form.
     */
    default void onWidgetClick(View view, String name, String content, int position) {
    }

    default void onWidgetClick(WidgetInfo widget, int index) {
    }

    default void onWidgetDetail(View view, String name, String content, int position) {
    }

    default void onWidgetInfo(WidgetInfo widget, int index) {
    }

    default void onWidgetLongClick(View view, String name, String content, int positon) {
    }

    default void onWidgetOpen(View view, String name, String oid, int position) {
    }

    default void onWidgetPreview(View view, String name, String content, int position) {
    }

    /**
     * onWidgetPurchased matches onBookPurchased with a WidgetInfo in place of a BookInfo. Both
     * default to nothing, so a screen that sells both kinds must override both.
     */
    default void onWidgetPurchased(WidgetInfo widgetInfo, int bookId) {
    }

    default void onWidgetRemove(View view, String name, String title, int position) {
    }

    default void onWidgetSelect(View view, String name, String content, int position) {
    }

    default void onWidgetSelected(WidgetInfo info, int position) {
    }

    default void onWidgetShare(View view, String name, String content, int position) {
    }

    default void onWidgetTypeSelected(int widgetType) {
    }

    default void onWishListClick() {
    }
}
