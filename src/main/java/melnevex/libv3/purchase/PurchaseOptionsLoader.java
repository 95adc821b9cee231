/*
 * Loads two kinds of purchase data for one content item at the same time: its purchase options
 * and, for newspapers and magazines, its subscription options. Each result goes to an
 * OptionsListener, and onBothLoaded fires once both sides are marked loaded. The content type
 * given to the constructor chooses which API each request uses. An error marks its side loaded
 * with an empty core, but does not add to loadCount.
 */
package melnevex.libv3.purchase;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;

public class PurchaseOptionsLoader {
  private ContentType contentType;
  private boolean optionsLoaded = false;
  private boolean subscriptionLoaded = false;
  private PurchaseOptionsCore options;
  private PurchaseSubscriptionOptionsCore subscriptionOptions;
  /**
   * Counts successful bodies, cached or from the network, across both requests.
   */
  private int loadCount = 0;


  public PurchaseOptionsLoader(ContentType contentType) {
    this.contentType = contentType;
    this.loadCount = 0;
    this.subscriptionLoaded = false;
    this.optionsLoaded = false;
  }

  public boolean isComplete() {
    return optionsLoaded && subscriptionLoaded;
  }

  public void loadOptions(String contentId, String magazineId, final OptionsListener listener) {
    // Both requests have already delivered a result
    if (loadCount == 2) {
      return;
    }

    // Its contentId is passed as appId, and its magazineId as contentId.
    requestPurchaseOptions(contentId, magazineId, new ApiCallback<PurchaseOptionsCore>() {
      // A cached body followed by the network body calls onOptionsLoaded twice, and onBothLoaded
      // each time once the other side is done.
      @Override public void onCachingBody(PurchaseOptionsCore cachingBody) {
        options = cachingBody;
        optionsLoaded = true;
        loadCount++;
        listener.onOptionsLoaded(true, options);
        if (isComplete()) {
          listener.onBothLoaded(options, subscriptionOptions);
        }
      }

      @Override public void onComplete(PurchaseOptionsCore result) {
        options = result;
        optionsLoaded = true;
        loadCount++;
        listener.onOptionsLoaded(true, options);
        if (isComplete()) {
          listener.onBothLoaded(options, subscriptionOptions);
        }
      }

      @Override public void onError(@NotNull ApiError error) {
        // Counts as loaded so that onBothLoaded can still fire, with an empty options core.
        optionsLoaded = true;
        listener.onOptionsLoaded(false, new PurchaseOptionsCore());
        if (isComplete()) {
          listener.onBothLoaded(new PurchaseOptionsCore(), subscriptionOptions);
        }
      }

      @Override public void onTokenExpired(@NotNull String message) {
        // Ignore
      }
    });
    // For content types other than newspaper or magazine no request is made, so subscriptionLoaded
    // stays false and onBothLoaded never fires.
    requestSubscriptionOptions(magazineId, new ApiCallback<PurchaseSubscriptionOptionsCore>() {
      @Override public void onCachingBody(PurchaseSubscriptionOptionsCore cachingBody) {
        subscriptionOptions = cachingBody;
        subscriptionLoaded = true;
        loadCount++;
        listener.onSubscriptionLoaded(true, subscriptionOptions);
        if (isComplete()) {
          listener.onBothLoaded(options, subscriptionOptions);
        }
      }

      @Override public void onComplete(PurchaseSubscriptionOptionsCore result) {
        subscriptionOptions = result;
        subscriptionLoaded = true;
        loadCount++;
        listener.onSubscriptionLoaded(true, subscriptionOptions);
        if (isComplete()) {
          listener.onBothLoaded(options, subscriptionOptions);
        }
      }

      @Override public void onError(@NotNull ApiError error) {
        subscriptionLoaded = true;
        listener.onSubscriptionLoaded(false, new PurchaseSubscriptionOptionsCore());
        if (isComplete()) {
          listener.onBothLoaded(options, new PurchaseSubscriptionOptionsCore());
        }
      }

      @Override public void onTokenExpired(@NotNull String message) {
        // Ignore
      }
    });
  }

  /**
   * Chooses the endpoint by content type, and any type not listed uses the book endpoint. The
   * access token is read from the current session's account.
   */
  public void requestPurchaseOptions(String appId, String contentId, ApiCallback<PurchaseOptionsCore> callback) {
    String packageId = ApiConstants.PACKAGE_ID;
    String accessToken = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo().getAccessToken();
    if (contentType == ContentType.NEWSPAPER || contentType == ContentType.MAGAZINE) {
      NewAlacarteClientService.Companion.getInstance()
          .getPurchaseOptionsAPI()
          .requestGetMagazinePurchaseOptions(contentId, appId, packageId, accessToken, callback);
    } else if (contentType == ContentType.AUDIO) {
      NewAlacarteClientService.Companion.getInstance()
          .getPurchaseOptionsAPI()
          .requestGetAudioBookPurchaseOptions(appId, packageId, accessToken, callback);
    } else if (contentType == ContentType.SKILLLANE) {
      NewAlacarteClientService.Companion.getInstance()
          .getPurchaseOptionsAPI()
          .requestGetSkillanePurchaseOptions(appId, packageId, accessToken, callback);
    } else {
      NewAlacarteClientService.Companion.getInstance()
          .getPurchaseOptionsAPI()
          .requestGetBookPurchaseOptions(appId, packageId, accessToken, callback);
    }
  }

  public void requestSubscriptionOptions(String magazineId, ApiCallback<PurchaseSubscriptionOptionsCore> callback) {
    String packageId = ApiConstants.PACKAGE_ID;
    String accessToken = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo().getAccessToken();
    if (contentType == ContentType.NEWSPAPER || contentType == ContentType.MAGAZINE) {
      NewAlacarteClientService.Companion.getInstance()
          .getPurchaseOptionsAPI()
          .requestGetMagazineSubscriptionOptions(magazineId, packageId, accessToken, callback);
    }
  }

  public interface OptionsListener {
    void onOptionsLoaded(boolean isSuccess, PurchaseOptionsCore options);

    void onSubscriptionLoaded(boolean isSuccess, PurchaseSubscriptionOptionsCore subscriptionOptions);

    void onBothLoaded(PurchaseOptionsCore options, PurchaseSubscriptionOptionsCore subscriptionOptions);
  }
}
