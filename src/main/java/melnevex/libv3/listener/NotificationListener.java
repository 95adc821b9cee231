package melnevex.libv3.listener;

/**
 * Navigation requests that arrive from notifications and deep links: each names the section,
 * tab or action to open in the main activity.
 */
public interface NotificationListener {

    void onMagazineSection(String message);

    void onShareAction(String packageId, String message);

    void onNewspaperSection(String message);

    void onLibrarySection(String message);

    void onChannelSection(String message);

    void onLibraryHome(String message);

    void onPublisherSection(String message);

    void onCampaignSection(String message);

    void onTopCharts(String message);

    void onCategories(String message);

    void onCollectionSection(String packageId);

    void onFreeTab();

    void onEventSection(String catText);

    void onStoreTab(String category, String subCate);

    void onPromotionTab();

    void onBrowse(String catText);

    void onShowMessage(boolean isFreemium, String packageId);

    void onReadingSection(String catText);

    void onBookSection(String message);
}
