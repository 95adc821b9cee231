/*
 * Loads subscription prices for the in-app store. connect binds the Play in-app billing service,
 * and onServiceConnected then calls onServiceReady. onServiceReady reports prices saved in
 * SharedPreferences if they are within the expiry window and caching is on, and otherwise calls
 * onNoCache. loadStoreConfig asks for the user's subscriptions when logged in, and
 * fetchDynamicStore downloads the store package list. startPriceLookup then queries each package's
 * price off the main thread through queryPrice, appends the results to googlePrices, notifies the
 * listener and can cache both lists. connect must run before anything that reads the context or
 * preferences.
 */
package melnevex.libv3.purchase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.SubscriptionRequestList;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ListDynamicStoreInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.core.config.AppConfig;
import melnevex.libv3.service.play.billing.BillingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {

  /**
   * Each SKU is a prefix joined to a period suffix: for example, DSNY_TOPP_PREFIX "dsny-topp" plus
   * YEAR_SUFFIX ".1y" gives "dsny-topp.1y", which is the value of DSNY_TOPP_1Y_SKU.
   */
  public static final String BACK_1Y_SKU = "back.1y";
  public static final String FULL_1M_SKU = "full.1m";
  public static final String FULL_1Y_SKU = "full.1y";
  public static final String PREM_1M_SKU = "prem.1m";
  public static final String PREM_1Y_SKU = "prem.1y";
  public static final String PREM_1D_SKU = "prem.1d";
  public static final String DSNY_1Y_SKU = "dsny.1y";
  public static final String DSNY_1M_SKU = "dsny.1m";
  public static final String DSNY_TOPP_1Y_SKU = "dsny-topp.1y";
  public static final String DSNY_TOPP_1M_SKU = "dsny-topp.1m";
  public static final String DSNY_TOPF_1Y_SKU = "dsny-topf.1y";
  public static final String DSNY_TOPF_1M_SKU = "dsny-topf.1m";
  public static final String DSNY_PREM_1Y_SKU = "dsny-prem.1y";
  public static final String DSNY_PREM_1M_SKU = "dsny-prem.1m";
  public static final String DSNY_FULL_1Y_SKU = "dsny-full.1y";
  public static final String DSNY_FULL_1M_SKU = "dsny-full.1m";
  public static final String BACK_PREFIX = "back";
  public static final String FULL_PREFIX = "full";
  public static final String PREM_PREFIX = "prem";
  public static final String DSNY_PREFIX = "dsny";
  public static final String DSNY_FULL_PREFIX = "dsny-full";
  public static final String DSNY_PREM_PREFIX = "dsny-prem";
  public static final String DSNY_TOPF_PREFIX = "dsny-topf";
  public static final String DSNY_TOPP_PREFIX = "dsny-topp";
  public static final String MONTH_SUFFIX = ".1m";
  public static final String YEAR_SUFFIX = ".1y";
  public static final String MAGAZINE_PREMIUM_1D_PRODUCT_ID = "com.melnevex.ookbeeapp.magazinepremium.1d.android";
  public static final String MAGAZINE_PREMIUM_1M_PRODUCT_ID = "com.melnevex.ookbeeapp.magazinepremium.1m.android";
  public static final String SINGLE_PREMIUM_1M_PROMO_PRODUCT_ID = "com.melnevex.ookbeeapp.single.premium.1m.promo.1get1";
  public static final String SKU_TYPE_KEY = "sku_type";
  public static final String GOOGLE_PROMOTION_KEY = "google_promotion";
  public static final String PRODUCT_ID_KEY = "product_id";
  public static final String ITEM_TYPE_KEY = "item_type";
  public static final String CURRENCY_KEY = "Currency";
  public static final String VALUE_TO_SUM_KEY = "valueToSum";
  public static final String PROMOTION_PACKAGE_KEY = "promotion_package";
  public static final String TWO_C_TWO_P_PAYMENT_KEY = "2c2p_payment";
  public static final String SMART_PAYMENT_KEY = "smart_payment";
  public static final String AIS_NUMBER_KEY = "AIS Number";
  public static final String BACK_1M_SKU = "back.1m";

  /**
   * Started in connect, then stopped and released in disconnect.
   */
  private BillingHelper helper = new BillingHelper();

  private Context context;
  /**
   * Assigned when the service binds and set to null when it disconnects; while it is null,
   * queryPrice returns null.
   */
  private IInAppBillingService billingService;
  private BillingListener listener;
  /**
   * Each background lookup appends to this list without clearing it, while loadFromCache replaces
   * the whole list with the cached copy.
   */
  private List<PriceStoreInfo> googlePrices = new ArrayList<>();
  private List<NewPurchasableItemInfo> localPrices = new ArrayList<>();
  private SubscriptionRequestList storeConfig;
  /**
   * Holds the latest price lookup, so that starting a new one or calling disconnect can cancel it.
   */
  private AsyncTask<DynamicStoreCore, Void, Void> dynamicStoreTask;
  private SharedPreferences preferences;
  /**
   * Stops fetchDynamicStore from sending a second request; only the error callback sets it back to
   * false.
   */
  private boolean storeFetching;
  private boolean pricesLoaded = false;
  private boolean cacheEnabled = true;
  /**
   * 5 * 60 * 1000 = 300000 ms, which is five minutes.
   */
  private long cacheExpiryMillis = 5 * 60 * 1000;
  private boolean fetchEnabled = true;

  /**
   * Each notify helper forwards to the listener only if one is set, so events that happen before
   * setListener are dropped.
   */
  private void notifyDataRefreshed(List<NewPurchasableItemInfo> localPrices, List<PriceStoreInfo> googlePrices) {
    if (listener != null) {
      listener.onDataRefreshed(localPrices, googlePrices);
    }
  }

  private void notifyCachedDataLoaded(List<NewPurchasableItemInfo> localPrices, List<PriceStoreInfo> googlePrices) {
    if (listener != null) {
      listener.onCachedDataLoaded(localPrices, googlePrices);
    }
  }

  private void notifyPricesLoaded(List<PriceStoreInfo> googlePrices) {
    if (listener != null) {
      listener.onPricesLoaded(googlePrices);
    }
  }

  private void notifyItemsLoaded(List<NewPurchasableItemInfo> localPrices) {
    if (listener != null) {
      listener.onItemsLoaded(localPrices);
    }
  }

  /**
   * Sends at most one dynamic store request at a time, and every package in the reply is passed to
   * startPriceLookup for pricing.
   */
  private void fetchDynamicStore() {
    if (!storeFetching) {
      storeFetching = true;
      ApiClient.Companion.getInstance().getStoreApi().requestDynamicStore(new ApiCallback<DynamicStoreCore>() {
        // The cached body and the network body take the same steps, so when both arrive, two
        // lookups start and the second cancels the first.
        @Override public void onCachingBody(DynamicStoreCore core) {
          startPriceLookup(core);
          for (int i = 0; i < core.getData().getList().size(); i++) {
            // Stops the scan as soon as the flag is set; this loop only ever sets it to true.
            if (AppConfig.getInstance().isDsnyAvailable()) break;
            // contains("dsny") also matches every "dsny-..." package id, such as "dsny-full.1m",
            // so any dsny variant marks it as available.
            if (core.getData().getList().get(i).getPackageId().contains(DSNY_PREFIX)) {
              AppConfig.getInstance().setDsnyAvailable(true);
            }
          }
          storeFetching = true;
        }

        @Override public void onComplete(DynamicStoreCore core) {
          startPriceLookup(core);
          for (int i = 0; i < core.getData().getList().size(); i++) {
            if (AppConfig.getInstance().isDsnyAvailable()) break;
            if (core.getData().getList().get(i).getPackageId().contains(DSNY_PREFIX)) {
              AppConfig.getInstance().setDsnyAvailable(true);
            }
          }
          storeFetching = true;
        }

        @Override public void onError(ApiError error) {
          // Clearing the flag lets the next call to fetchDynamicStore try the request again.
          LogUtil.debug("test", error.getMessage());
          storeFetching = false;
        }

        @Override public void onTokenExpired(String message) {
        }
      });
    }
  }

  /**
   * Requests subscriptions only for a logged-in session with fetching enabled, storing them in
   * storeConfig before the dynamic store is fetched; any other session goes straight to
   * fetchDynamicStore.
   */
  private void loadStoreConfig() {
    if (ClientMeService.getInstance().getSession().isLoggedIn() && fetchEnabled) {
      AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
      ApiClient.Companion.getInstance().getStoreApi().requestSubscriptions(authorInfo, new ApiCallback<SubscriptionRequestList>() {
        @Override public void onCachingBody(SubscriptionRequestList core) {
          storeConfig = core;
          fetchDynamicStore();
        }

        @Override public void onComplete(SubscriptionRequestList core) {
          storeConfig = core;
          fetchDynamicStore();
        }

        @Override public void onError(@NotNull ApiError error) {
          // Shows the Toast using the context saved by connect; on this path the dynamic store is
          // not fetched.
          Toast.makeText(context, "service has been problem , please try agian later", Toast.LENGTH_SHORT).show();
        }

        @Override public void onTokenExpired(@NotNull String message) {

        }
      });
    } else {
      fetchDynamicStore();
    }

  }

  /**
   * Serializes both lists to JSON arrays with Gson and records the save time, which loadFromCache
   * compares against cacheExpiryMillis.
   */
  private void saveCache() {
    String localCache = new Gson().toJson(localPrices.toArray());
    String googleCache = new Gson().toJson(googlePrices.toArray());
    preferences.edit().putString("LOCAL_PRICES", localCache).apply();
    preferences.edit().putString("GOOGLE_PRICES", googleCache).apply();
    preferences.edit().putLong("LAST_CACHING_TIME", new Date().getTime()).apply();
  }

  /**
   * Reads a JSON array stored under key and decodes each element into clazz with Gson; a missing
   * or empty value, or invalid JSON, gives an empty list.
   */
  private <T> ArrayList<T> readCachedList(String key, Class<T> clazz) {
    try {
      String cachedString = preferences.getString(key, "");
      if (!TextUtils.isEmpty(cachedString)) {
        ArrayList<T> retList = new ArrayList<>();
        JSONArray array = new JSONArray(cachedString);
        for (int i = 0; i < array.length(); i++) {
          retList.add(new Gson().fromJson(array.get(i).toString(), clazz));
        }
        return retList;
      }
      return new ArrayList<>();
    } catch (JSONException e) {
      e.printStackTrace();
      return new ArrayList<>();
    }
  }

  private void startPriceLookup(DynamicStoreCore core) {
    // A cancelled AsyncTask does not run onPostExecute, so only the newest lookup notifies the
    // listener and writes the cache.
    if (dynamicStoreTask != null && !dynamicStoreTask.isCancelled()) {
      dynamicStoreTask.cancel(true);
    }

    dynamicStoreTask = new AsyncTask<DynamicStoreCore, Void, Void>() {
      @Override protected Void doInBackground(DynamicStoreCore... cores) {
        // Guards against an empty argument array or a null core.
        if (cores.length > 0 && cores[0] != null) {
          List<DynamicStoreInfo> dynamicStoreInfoList = cores[0].getData().getList();
          if (dynamicStoreInfoList != null) {
            for (DynamicStoreInfo info : dynamicStoreInfoList) {
              String key = info.getPackageId();
              String sku = info.getProductId();
              // Each package is queried as a subscription (isInApp false), and its package id
              // becomes the productId of the returned PriceStoreInfo.
              List<PriceStoreInfo> priceStoreInfo = queryPrice(sku, key, false);
              if (priceStoreInfo != null) {
                googlePrices.addAll(priceStoreInfo);
              }
            }
            // Set once the loop ends, even if some packages returned no price.
            pricesLoaded = true;
          }
        }
        return null;
      }

      // Runs on the main thread, so listener callbacks can touch the UI.
      @Override protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        notifyPricesLoaded(googlePrices);
        notifyDataRefreshed(localPrices, googlePrices);
        if (cacheEnabled) {
          saveCache();
        }
      }
    };
    dynamicStoreTask.execute(core);
  }

  private boolean isLoaded() {
    return pricesLoaded;
  }

  private boolean loadFromCache() {
    long currentTime = new Date().getTime();
    long lastCache = preferences.getLong("LAST_CACHING_TIME", 0);
    // With a last save at 1,000,000 and now at 1,200,000, the gap is 200,000, which is within
    // 300,000, so the cache loads. A missing timestamp defaults to 0, so the gap is the whole
    // current time and the cache is not used.
    long timeSinceCaching = currentTime - lastCache;
    if (timeSinceCaching > cacheExpiryMillis) {
      return false;
    }
    localPrices = readCachedList("LOCAL_PRICES", NewPurchasableItemInfo.class);
    googlePrices = readCachedList("GOOGLE_PRICES", PriceStoreInfo.class);
    return true;
  }

  public void setCacheExpiryMillis(long ms) {
    cacheExpiryMillis = ms;
  }

  /**
   * Controls both writing the cache after a lookup and using it in onServiceReady.
   */
  public void setCacheEnabled(boolean enabled) {
    this.cacheEnabled = enabled;
  }

  public void setListener(BillingListener listener) {
    this.listener = listener;
  }

  public void setBillingService(IInAppBillingService billingService) {
    this.billingService = billingService;
  }

  public void setFetchEnabled(boolean fetchEnabled) {
    this.fetchEnabled = fetchEnabled;
  }

  public SubscriptionRequestList getStoreConfig() {
    return storeConfig;
  }

  /**
   * The preferences file is named after this class. Binding is asynchronous, and onServiceReady
   * runs only once the service connects.
   */
  public void connect(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences(BillingManager.class.getName(), Context.MODE_PRIVATE);

    if (helper != null && context != null) {
      helper.start(context);
    }
    if (context != null) {
      // An explicit package is required, because Android does not allow bindService with an
      // implicit intent.
      Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      serviceIntent.setPackage("com.android.vending");
      context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * Releases the helper, unbinds the service and cancels any running price lookup.
   */
  public void disconnect() {
    if (helper != null) {
      helper.stop();
      helper.release();
    }
    if (context != null && serviceConnection != null) {
      context.unbindService(serviceConnection);
    }
    if (dynamicStoreTask != null && !dynamicStoreTask.isCancelled()) {
      dynamicStoreTask.cancel(true);
    }
  }

  /**
   * loadFromCache runs first, so the lists are replaced from preferences even when caching is
   * disabled and onNoCache runs.
   */
  public void onServiceReady() {
    if (loadFromCache() && cacheEnabled) {
      notifyCachedDataLoaded(localPrices, googlePrices);
    } else {
      onNoCache();
    }
  }

  /**
   * Makes a blocking getSkuDetails call for a single product, as "subs" or "inapp", using API
   * version 3 and the app's package name. It returns null when there is no service, on a nonzero
   * response code, when the details list is missing, or on any exception.
   */
  public List<PriceStoreInfo> queryPrice(String productId, String packageId, boolean isInApp) {
    String packageName = FacebookSdk.getApplicationContext().getPackageName();
    Bundle querySkus = new Bundle();
    ArrayList<String> list = new ArrayList<>();
    String type;
    if (isInApp != true) {
      list.add(productId);
      type = "subs";
    } else {
      list.add(productId);
      type = "inapp";
    }

    querySkus.putStringArrayList("ITEM_ID_LIST", list);
    PriceStoreInfo priceStoreInfo = new PriceStoreInfo();
    priceStoreInfo.setProductId(packageId);
    try {
      if (billingService != null) {
        Bundle skuDetails = this.billingService.getSkuDetails(3, packageName, type, querySkus);

        // A RESPONSE_CODE of 0 means the request succeeded.
        if (skuDetails.getInt("RESPONSE_CODE") == 0) {
          ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
          if (responseList != null) {
            List<PriceStoreInfo> priceList = new ArrayList<>();
            for (String responseString : responseList) {
              JSONObject object = new JSONObject(responseString);
              String id = object.optString("productId", "");
              // For example, 35000000 micros becomes a price of 35.0 with display text "35.0"; an
              // empty value makes parseDouble throw, so the method returns null.
              String rawPriceString = object.optString("price_amount_micros", "");
              String priceCurrencyCode = object.optString("price_currency_code", "");
              String temp = "";
              // Google reports prices in micro-units
              double priceAmount = Double.parseDouble(rawPriceString) / (double) 1000000;
              priceStoreInfo.setSkuFromGoogle(id);
              priceStoreInfo.setPrice(priceAmount);
              priceStoreInfo.setPriceCurrency(priceCurrencyCode);
              priceStoreInfo.setPriceDisplayText(priceAmount + temp);
              priceList.add(priceStoreInfo);
            }
            return priceList;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void onNoCache() {

  }

  /**
   * onServiceConnected runs on the main thread after connect's bindService and starts the cache
   * check; after a disconnect, billingService is null.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceDisconnected(ComponentName name) {
      billingService = null;
    }

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      billingService = IInAppBillingService.Stub.asInterface(service);
      onServiceReady();
    }
  };

  public interface PriceListener {
    void onPricesReceived(List<PriceStoreInfo> priceStoreInfo);
  }

  /**
   * onCachedDataLoaded comes from onServiceReady, and after each completed price lookup
   * onPricesLoaded is followed by onDataRefreshed.
   */
  public interface BillingListener {
    void onCachedDataLoaded(List<NewPurchasableItemInfo> localPrices, List<PriceStoreInfo> googlePrices);

    void onDataRefreshed(List<NewPurchasableItemInfo> localPrices, List<PriceStoreInfo> googlePrices);

    void onPricesLoaded(List<PriceStoreInfo> googlePrices);

    void onItemsLoaded(List<NewPurchasableItemInfo> localPrices);
  }


}
