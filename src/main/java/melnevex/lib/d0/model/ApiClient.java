/*
 * Builds one instance of every service and configuration object the client exposes, all eagerly in
 * the constructor. The endpoint URL is kept in ApiEndpoint. Each getter returns the same instance
 * for the life of the client, so state set on a returned object is seen by every later caller of
 * that getter. copy starts from the same URL but creates fresh service objects, so the copy and
 * the original share nothing but the URL.
 */
package melnevex.lib.d0.model;

import java.net.URL;

import melnevex.lib.data.model.customer.ApiPathConfig;
import melnevex.lib.api.model.ApiPaths;
import melnevex.lib.api.model.UrlConfig;
import melnevex.lib.data.model.event.EventLogPath;
import melnevex.lib.data.model.location.LocationConfig;
import melnevex.lib.data.model.push.PushTokenConfig;
import melnevex.lib.api.model.request.RequestConfig;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.ookbeeme.service.audioapi.AudioConfig;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.catalogapi.MeClientCatalogAPIService;
import melnevex.lib.ookbeeme.service.libraryapi.ClientLibraryAPIService;
import melnevex.lib.ookbeeme.service.libraryapi.CollectionLibraryAPIService;
import melnevex.lib.ookbeeme.service.payment.PaymentConfig;
import melnevex.lib.ookbeeme.services.message.MeClientMessageAPIServices;

public class ApiClient extends ApiEndpoint {
  private static final String USER_API_PATH = "/userapi/";
  private static final String CATALOG_API_PATH = "/catalogapi/";

  private UrlConfig bannerService;
  private RequestConfig searchService;

  private PushTokenConfig cacheService;
  private LocationConfig storageService;
  private MeClientCatalogAPIService catalogService;
  private PaymentConfig paymentService;

  private AudioConfig audioService;
  private AudioHelper audioService2;
  private MeClientMessageAPIServices messageService;
  private ClientLibraryAPIService libraryService;
  private CollectionLibraryAPIService collectionService;
  private ApiPathConfig networkService;
  private EventLogPath analyticsService;
  private ApiPaths logService;

  /**
   * AppConfig's singleton must already hold its config when this runs, because the payment
   * configuration reads the app code from it. The payment object's second argument is an empty
   * string.
   */
  public ApiClient(URL endpoint) {
    super(endpoint);

    // Field and getter names do not match the types they hold: for instance, cacheService is a
    // PushTokenConfig and storageService is a LocationConfig. Go by the declared type when wiring
    // callers.
    bannerService = new UrlConfig();
    searchService = new RequestConfig();
    cacheService = new PushTokenConfig();
    storageService = new LocationConfig();
    catalogService = new MeClientCatalogAPIService();
    paymentService = new PaymentConfig(AppConfig.getInstance().getConfig().getAppCode(), "");

    audioService = new AudioConfig();
    audioService2 = new AudioHelper();
    messageService = new MeClientMessageAPIServices();
    libraryService = new ClientLibraryAPIService();
    collectionService = new CollectionLibraryAPIService();
    networkService = new ApiPathConfig();
    analyticsService = new EventLogPath();
    logService = new ApiPaths();
  }

  /**
   * Only the URL carries over. Service objects configured on this client come back unconfigured in
   * the copy, and AppConfig is read again for the payment app code.
   */
  public ApiClient copy() {
    return new ApiClient(getUrl());
  }

  public RequestConfig getSearchService() { return searchService; }

  public ApiPathConfig getNetworkService() { return networkService; }

  public AudioConfig getAudioService() { return audioService; }

  public AudioHelper getAudioService2() { return audioService2; }

  public MeClientCatalogAPIService getCatalogService() { return catalogService; }

  public CollectionLibraryAPIService getCollectionService() { return collectionService; }

  public ApiPaths getLogService() { return logService; }

  public ClientLibraryAPIService getLibraryService() { return libraryService;}

  public EventLogPath getAnalyticsService() { return analyticsService; }

  public MeClientMessageAPIServices getMessageService() { return messageService; }

  public PaymentConfig getPaymentService() { return paymentService; }

  public PushTokenConfig getCacheService() { return cacheService; }

  public UrlConfig getBannerService() {
    return bannerService;
  }

  public LocationConfig getStorageService() {
    return storageService;
  }

}
