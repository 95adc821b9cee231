/*
 * An endpoint-bound client that exposes only a banner configuration and a catalog service. The
 * constructor passes just the URL to ApiEndpoint and assigns neither service field, so both
 * getters return those fields exactly as they stand.
 */
package melnevex.lib.d0.model;

import java.net.URL;

import melnevex.lib.api.model.UrlConfig;
import melnevex.lib.ookbeeme.service.catalogapi.MeClientCatalogAPIService;

public class LegacyApiClient extends ApiEndpoint {
  private static final String USER_PATH = "/userapi/";
  private static final String CATALOG_PATH = "/catalogapi/";

  private UrlConfig bannerService;
  private MeClientCatalogAPIService catalogService;

  public LegacyApiClient(URL endpoint) {
    super(endpoint);
  }

  public MeClientCatalogAPIService getCatalogService() {
    return catalogService;
  }

  public UrlConfig getBannerService() { return bannerService; }
}
