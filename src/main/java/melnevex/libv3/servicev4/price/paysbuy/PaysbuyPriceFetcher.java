/*
 * Fills price data into a caller's list of FeatureItemInfo objects. Items the price service
 * returns no entry for are sent to a bundle parent-code lookup. The caller chains with(), init()
 * and start(). init stores the list and finish callback, and start runs bindRealPrice.
 * getPriceInfo builds request entries with toPaysbuyRequestInfo and sends them with the
 * payment-method constant and the current user's access token. It hands back a map keyed by
 * product code, which bindRealPrice matches against each item. The finish callback runs once after
 * that loop, and again from each parent-code response that carries a value.
 */
package melnevex.libv3.servicev4.price.paysbuy;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import common.util.callback.Callbacks;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.servicev4.AlacarteClientService;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.PriceService;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseInfo;
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson;

import org.jetbrains.annotations.NotNull;

public class PaysbuyPriceFetcher {

    private PriceService priceApi;
    private ShopService shopApi;

    private String producttype_subscription = "subscribe";
    /**
     * These strings become the type field of each request entry, chosen by content type in
     * toPaysbuyRequestInfo.
     */
    private String producttype_book = "book";
    private String producttype_audio = "audio";
    private String producttype_skilllane = "skilllane";

    /**
     * Set only by init; start must follow init, or bindRealPrice receives null and iterating it in
     * toPaysbuyRequestInfo throws.
     */
    private List<FeatureItemInfo> mNoPriceFeatureItemInfo;
    private Callbacks.ResultCallback<Void> mOnfinishBinding;

    /**
     * Private, so instances come only from with().
     */
    private PaysbuyPriceFetcher() {
        shopApi = AlacarteClientService.INSTANCE.getShopApi();
        priceApi = AlacarteClientService.INSTANCE.getPriceApi();
    }

    /**
     * Updates each item in place from the price map. Items with no match get placeholder text and
     * a parent-code request. The finish callback fires after the loop without waiting for those
     * requests.
     */
    private void bindRealPrice(final List<FeatureItemInfo> datas, final Callbacks.ResultCallback<Void> onfinishBinding) {
        getPriceInfo(datas, new Callbacks.ResultCallback<ArrayMap<String, PaysbuyPriceFetchResponseInfo>>() {
            @Override
            public void onResult(ArrayMap<String, PaysbuyPriceFetchResponseInfo> paysbuyPriceInfo) {
                for (final FeatureItemInfo itemInfo : datas) {
                    // Items sharing a product code all receive the same response entry.
                    PaysbuyPriceFetchResponseInfo priceInfo = paysbuyPriceInfo.get(itemInfo.getProductCode());
                    if (priceInfo == null) {
                        // Placeholder stays unless requestParentCode later finds a non-empty
                        // parent code and replaces it with the bundle text.
                        itemInfo.setPriceText("Coming soon");
                        requestParentCode(onfinishBinding, itemInfo);
                    } else {
                        itemInfo.setPriceText(priceInfo.getPriceText() );
                        itemInfo.setPrice(priceInfo.getPrice());

                    }
                }
                // Runs each time the price map arrives; since both onCachingBody and onComplete
                // deliver a map, the loop and this call run once per delivery.
                onfinishBinding.onResult(null);
            }
        });
    }


    private void getPriceInfo(List<FeatureItemInfo> shopItems, final Callbacks.ResultCallback<ArrayMap<String, PaysbuyPriceFetchResponseInfo>> resultAction) {

        // Reads the token through the user manager on every call, so the request uses whichever
        // user is current at start().
        String accessToken = ClientMeService.getInstance().getUserManager().getUser().getToken().getAccessToken();

        String paymentMethod = ApiConstants.PAYMENT_METHOD;

        NewAlacarteClientService.Companion.getInstance().getPriceAPI()
                .requestItemsPrice(toPaysbuyRequestInfo(shopItems), paymentMethod, accessToken, new ApiCallback<PaysbuyPriceFetchResponseResult>(){
            @Override
            public void onCachingBody(PaysbuyPriceFetchResponseResult result) {
                // Later entries with the same product code overwrite earlier ones, so the map
                // holds one entry per code.
                ArrayMap<String, PaysbuyPriceFetchResponseInfo> paysbuyPrices = new ArrayMap<>();
                List<PaysbuyPriceFetchResponseInfo> responsePrices = result.getData().getItems();

                for (PaysbuyPriceFetchResponseInfo priceInfo : responsePrices) {
                    paysbuyPrices.put(priceInfo.getProductCode(), priceInfo);
                }

                resultAction.onResult(paysbuyPrices);
            }

            @Override
            public void onComplete(PaysbuyPriceFetchResponseResult result) {
                // Same mapping as onCachingBody, applied to the completed response.
                ArrayMap<String, PaysbuyPriceFetchResponseInfo> paysbuyPrices = new ArrayMap<>();
                List<PaysbuyPriceFetchResponseInfo> responsePrices = result.getData().getItems();

                for (PaysbuyPriceFetchResponseInfo priceInfo : responsePrices) {
                    paysbuyPrices.put(priceInfo.getProductCode(), priceInfo);
                }

                resultAction.onResult(paysbuyPrices);
            }

            // Neither onError nor onTokenExpired calls resultAction, so on these paths no item is
            // updated and the finish callback is not invoked.
            @Override
            public void onError(@NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@NotNull String oldToken) {

            }
        });


    }

    /**
     * Looks up a bundle parent code by the item's issue code for an item that got no price. On a
     * usable answer it sets the parent code and the bundle price text, then calls the finish
     * callback again.
     */
    private void requestParentCode(final Callbacks.ResultCallback<Void> onfinishBinding, final FeatureItemInfo itemInfo) {


        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestBundleParentCode(ApiConstants.PAYMENT_METHOD, itemInfo.getIssueCode(), ClientMeService.getInstance().getUserManager().getUser().getToken().getAccessToken(), new ApiCallback<BundleCheckerJson>(){

            @Override
            public void onCachingBody(BundleCheckerJson bundleCheckerInfo) {
                // A null body, null data or empty value returns early, leaving the Coming soon
                // text and skipping the callback.
                if (bundleCheckerInfo == null || bundleCheckerInfo.getData() == null || TextUtils.isEmpty(bundleCheckerInfo.getData().getValue())) {
                    return;
                }
                itemInfo.setParentCode(bundleCheckerInfo.getData().getValue());
                // The text comes from the app context held by MelnevexConfig, so that context must
                // be set before this response arrives.
                itemInfo.setPriceText(MelnevexConfig.getInstance().getContext().getString(R.string.BUNDLE_PRICE_TEXT));
                onfinishBinding.onResult(null);
            }

            @Override
            public void onComplete(BundleCheckerJson bundleCheckerInfo) {
                if (bundleCheckerInfo == null || bundleCheckerInfo.getData() == null || TextUtils.isEmpty(bundleCheckerInfo.getData().getValue())) {
                    return;
                }
                itemInfo.setParentCode(bundleCheckerInfo.getData().getValue());
                itemInfo.setPriceText(MelnevexConfig.getInstance().getContext().getString(R.string.BUNDLE_PRICE_TEXT));
                onfinishBinding.onResult(null);
            }

            @Override
            public void onError(@NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@NotNull String oldToken) {

            }
        });




    }

    /**
     * Maps each item to a request entry by content type: NONE is skipped, AUDIO sends audio,
     * SKILLLANE sends skilllane, and every other type sends book. For example, AUDIO, NONE and any
     * other type yield two entries, audio then book. Skipped NONE items still go through
     * bindRealPrice and, lacking a price, get Coming soon.
     */
    private List<PaysbuyPriceFetchRequestInfo> toPaysbuyRequestInfo(List<FeatureItemInfo> shopItems) {
        List<PaysbuyPriceFetchRequestInfo> requestInfoList = new ArrayList<>();

        for (FeatureItemInfo itemInfo : shopItems) {
            final melnevex.lib.data.type.ContentType contentType = itemInfo.getContentType();
            if (contentType == melnevex.lib.data.type.ContentType.NONE) {
                // items without a content type are not priced

            } else if (contentType == melnevex.lib.data.type.ContentType.AUDIO) {
                requestInfoList.add(new PaysbuyPriceFetchRequestInfo(itemInfo.getProductCode(), producttype_audio, itemInfo.getPaymentMethod()));

            } else if (contentType == melnevex.lib.data.type.ContentType.SKILLLANE) {
                requestInfoList.add(new PaysbuyPriceFetchRequestInfo(itemInfo.getProductCode(), producttype_skilllane, itemInfo.getPaymentMethod()));

            } else {
                requestInfoList.add(new PaysbuyPriceFetchRequestInfo(itemInfo.getProductCode(), producttype_book, itemInfo.getPaymentMethod()));

            }

        }
        return requestInfoList;
    }


    /**
     * Returns a new instance on each call; no state is shared between fetches.
     */
    public static PaysbuyPriceFetcher with() {
        return new PaysbuyPriceFetcher();
    }

    /**
     * Keeps the caller's list rather than a copy. start() updates those same FeatureItemInfo objects in
     * place.
     */
    public PaysbuyPriceFetcher init(List<FeatureItemInfo> items, Callbacks.ResultCallback<Void> callback) {
        // Only the reference is stored, so later changes to the list before start() are seen by
        // the fetch.
        mNoPriceFeatureItemInfo = items;
        mOnfinishBinding = callback;
        return this;
    }

    /**
     * Returns this right away; results reach the caller only through the init callback.
     */
    public PaysbuyPriceFetcher start() {
        bindRealPrice(mNoPriceFeatureItemInfo, mOnfinishBinding);
        return this;
    }
}
