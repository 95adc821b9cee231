/*
 * Holds catalog data shared across screens: the catalog list, the active, default and selected
 * catalogs, a banner, a magazine, the content kind, country and region codes, and explore items.
 * Every field except pendingAction is static, so all instances read and write the same values, not
 * only the one from getInstance. setCatalog also releases a one-shot action queued with
 * setPendingAction once a non-null catalog arrives.
 */
package melnevex.libv3.cache;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.CatalogList;
import melnevex.lib.data.model.badge.Badge;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListBanner;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

public class CatalogState {
    /**
     * Unlike the other fields this belongs to one instance. An action set on one instance runs
     * only when setCatalog is called on that same instance, as CatalogManager does through
     * getInstance.
     */
    private Runnable pendingAction;

    private static CatalogInfo defaultCatalog;
    private static CatalogInfo catalog;
    private static CatalogInfo selectedCatalog;
    private static ListBanner banner;
    private static MagazineInfo magazine;
    /**
     * Starts at the order value of the personal display kind until setContentKind changes it.
     */
    private static int contentKind = Badge.DisplayKind.PERSONAL.getOrder();
    private static String countryCode;
    private static String regionCode;
    /**
     * Starts empty, so getCatalogList returns a list rather than null before any package is
     * applied.
     */
    private static List<CatalogInfo> catalogList= new ArrayList<>();
    private static ExploreItems exploreItems;
    private static List<ExploreItems> exploreItemsList = new ArrayList<>();
    private static ExploreItems exploreItemsBackup;
    public static CatalogInfo getDefaultCatalog() {
        return defaultCatalog;
    }

    public static void setDefaultCatalog(CatalogInfo defaultCatalog) {
        CatalogState.defaultCatalog = defaultCatalog;
    }

    private static CatalogState instance = new CatalogState();
    public enum HomeTab {
        BOOKS,
        MAGAZINES,
        AUDIO_BOOKS,
        DISNEY_BOOKS,
        ONLINE_COURSE
    }

    public static CatalogState getInstance() {
        return instance;
    }

    public CatalogState() {
    }

    public void setBanner(ListBanner banner){
        this.banner = banner;
    }
    public void setCatalog(CatalogInfo catalog) {
        this.catalog = catalog;
        // A null catalog leaves the action queued. After running once the action is cleared, so it
        // fires at most once per setPendingAction call.
        if(pendingAction != null && catalog != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public CatalogInfo getCatalog() {
        return catalog;
    }

    public void setMagazine(MagazineInfo magazine) {
        this.magazine = magazine;
    }

    public MagazineInfo getMagazine() {
        return magazine;
    }

    public int getContentKind() {
        return contentKind;
    }

    public void setContentKind(int contentKind) {
        this.contentKind = contentKind;
    }

    public void setCountryCode(String code){
        countryCode = code;
    }

    public void setRegionCode(String code){
        regionCode = code;
    }

    public String getCountryCode(){
        return countryCode;
    }

    public String getRegionCode(){
        return regionCode;
    }

    /**
     * Replaces any earlier action that has not run yet; only the latest one is kept.
     */
    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    public List<CatalogInfo> getCatalogList() {
        return catalogList;
    }

    /**
     * Keeps the list returned by getList with no copy made here; the package itself must not be
     * null.
     */
    public void setCatalogPackage(CatalogList catalogPackage) {
        this.catalogList = catalogPackage.getList();
    }

    public void setSelectedCatalog(CatalogInfo selectedCatalog) {
        this.selectedCatalog = selectedCatalog;
    }

    public CatalogInfo getSelectedCatalog() {
        return selectedCatalog;
    }

    public void setExploreItems(ExploreItems exploreItems) {
        this.exploreItems = exploreItems;
    }

    public ExploreItems getExploreItems() {
        return exploreItems;
    }

    public void setExploreItemsList(List<ExploreItems> exploreItemsList) {
        this.exploreItemsList = exploreItemsList;
    }

    public List<ExploreItems> getExploreItemsList() {
        return exploreItemsList;
    }

    public void setExploreItemsBackup(ExploreItems exploreItemsBackup) {
        this.exploreItemsBackup = exploreItemsBackup;
    }

    public ExploreItems getExploreItemsBackup() {
        return exploreItemsBackup;
    }

    public void reset() {
    }
}
