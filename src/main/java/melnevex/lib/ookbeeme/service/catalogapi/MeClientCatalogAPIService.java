/*
 * Collects catalog endpoint path fragments, image action names and sort-order keys as constants,
 * and builds app-scoped path prefixes. The catalog base URL and both app codes are read from
 * UrlService and the MelnevexConfig singleton on each call, so no value is cached here.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.service.UrlService;
import melnevex.lib.core.config.MelnevexConfig;

public class MeClientCatalogAPIService {
	public static final String ACTION_IMAGE_FREETRIAL = "messagebanner";
	public static final String ACTION_IMAGE_INVITE = "fgflogo";
	public static final String ACTION_IMAGE_TICKET_INVITE = "fgflogo-2";
	private static final String ACTION_ISSUES = "/issues";
	private static final String ACTION_META_AUDIO = "/audios/meta";
	private static final String ACTION_META_BOOK = "/books/meta";
	private static final String ACTION_META_DISNEYBOOK = "/books/disney/meta";
	private static final String ACTION_META_MAGAZINE = "/magazines/meta";
	private static final String ACTION_PAYMENT_CHANNEL = "/paymentchannels";
	private static final String ACTION_PDF_SAMPLE_CONTENTASSET = "/contentAssets";
	private static final String ACTION_PREVIEW = "/previewurls";
	private static final String ACTION_SEARCH_BOOK_BY_Author = "/books/search/author/";
	private static final String ACTION_SEARCH_BOOK_BY_KEYWORD = "/books/search/keyword/";
	/**
	 * Format string that needs an integer user id; e.g. String.format with 7 gives
	 * "/user/7/uihelper/purchasablePlans".
	 */
	private static final String ACTION_UIHELP_PURCHASEABLEPLAN = "/user/%d/uihelper/purchasablePlans";
	/**
	 * Format string that puts its %s argument in front; e.g. "abc" gives
	 * "abc/download/pdf/sample".
	 */
	private static final String ACITON_PDF_SAMPLE = "%s/download/pdf/sample";
	public final static int NOT_USE_PERMISSIONLEVEL = 88;
	public static final String ORDER_BY_AVALIABLE = "availableDate";
	/**
	 * Carries a leading space so it can follow a sort key; e.g. ORDER_BY_RANK + ORDER_BY_DESC
	 * gives "rank desc".
	 */
	public static final String ORDER_BY_DESC = " desc";
	public static final String ORDER_BY_PERMISSION = "permission";
	public static final String ORDER_BY_RANK = "rank";
	public static final String ORDER_BY_TITLE = "title";
	public static final String ORDER_BY_ASC = "";
	/**
	 * Slash placement differs among the PATH_ constants. Some end in a slash with none in front,
	 * while others such as PATH_ASSET_IMAGE and PATH_PRODUCT start with one, so any join must
	 * match each fragment's form.
	 */
	private static final String PATH_APP_GLOBAL = "app/global/";
	private static final String PATH_ASSET_IMAGE = "/asset/image/";
	private static final String PATH_AUDIOS = "audios/";
	private static final String PATH_AUDIO = "audio/";
	private static final String PATH_BOOKS = "books/";
	private static final String PATH_BOOK = "book/";
	private static final String PATH_CATALOG = "catalog/";
	private static final String PATH_CATALOGPACKAGE = "catalogpackage/";
	private static final String PATH_DISNEY = "disney/";
	private static final String PATH_MAGAZINE_ISSUE = "magazineissue/";
	private static final String PATH_MAGAZINES = "magazines/";
	private static final String PATH_MAGAZINE = "magazine/";
	private static final String PATH_PRODUCT = "/product/";
	private static final String SAMPLE_URL_BOOK = "/catalog/book/1";
	private static final String PATH_DYNAMIC_STORE = "/playstore/products/withdisney";
	
    /**
     * Fetches the catalog service base URL from UrlService each time rather than storing it.
     */
    private String getUrlapiPath() {
    	return UrlService.getUrlCatalogService();
    }
    
    /**
     * The app code is read from MelnevexConfig on every call, e.g. code "X" gives "/app/X".
     */
    public String getMePathAppCode() {
    	return "/app/"+ MelnevexConfig.getInstance().getMeAppCode();
    }
    /**
     * Has the same shape as getMePathAppCode but reads getAppCode, so the two differ only in which
     * configured code they use.
     */
    public String getPathAppCode() {
    	return "/app/"+MelnevexConfig.getInstance().getAppCode();
    }
}
