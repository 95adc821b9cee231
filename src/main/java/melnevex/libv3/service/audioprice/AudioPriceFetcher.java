/*
 * Fetches prices for a list of SKUs from the payment service and delivers them to a
 * caller-supplied PriceCallback as PriceInfo objects. fetchPrices sends an asynchronous
 * getPriceList request. When it completes, each returned PurchasableItem becomes a PriceInfo, with
 * its currency string converted to a number by toCurrencyCode, and the full list goes to
 * onPricesLoaded. An API error reaches onError without any details.
 */
package melnevex.libv3.service.audioprice;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ookbeeme.service.payment.PurchasableItem;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListResponse;
import melnevex.libv3.service.shop.PriceInfo;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class AudioPriceFetcher {
	
	private static final String TAG = "GetAudioPrice";
	
	private Context context;
	
	public AudioPriceFetcher(Context pContext) {
		this.context = pContext;
	}
	
	// Maps a currency code to its numeric id, -1 when unknown.
	private int toCurrencyCode(String mCurrencyCode) {
		switch (mCurrencyCode) {
			case "THB":
				return 0;
			case "USD":
				return 1;
			case "EUR":
				return 2;
			case "VND":
				return 3;
			case "PHP":
				return 4;
			default:
				return -1;
		}
	}

	// Adds a random placeholder price for every SKU.
	private ArrayList<PriceInfo> getMockItems(ArrayList<String> mSKUList, ArrayList<PriceInfo> mPriceList) {
		Random rand = new Random();
		for (String sku : mSKUList) {
			double mPrice = rand.nextInt(500) + 0;
			String mCurrency = (int) mPrice + " Bath";
			byte[] array = new byte[8];
			rand.nextBytes(array);
			String mPcode = new String(array);
			PriceInfo mInfo = new PriceInfo(sku, 1, "id", "inappId", true, "paysbuy", mPrice, mCurrency, mPcode, 0);
			mPriceList.add(mInfo);
		}
		return mPriceList;
	}
	
	public void fetchPrices(ArrayList<String> mSKUList, PriceCallback mCallback) {
		// A fresh list is created for each call. It is final so the anonymous callback can add to
		// it, and it is filled only in onComplete.
		final ArrayList<PriceInfo> mPriceList = new ArrayList<>();
		ApiClient.Companion.getInstance().getPaymentService().getPriceList(mSKUList, new ApiCallback< PurchasableItemListResponse >() {


			@Override
			public void onCachingBody(PurchasableItemListResponse response) {

			}

			@Override
			public void onComplete(PurchasableItemListResponse result) {
				// Entries follow the order of the server's list, with no de-duplication. The
				// boolean flag is fixed to false and the channel to "WEB_TH" for every entry.
				for (PurchasableItem mItem : result.getData().getList()) {
					PriceInfo mInfo = new PriceInfo(mItem.getProductCode(), toCurrencyCode(mItem.getCurrencyCode()), "id", "inappId", false, "WEB_TH", mItem.getPrice(), mItem.getPriceText(), mItem.getPurchaseCode(), 0);
					mPriceList.add(mInfo);
				}
				// Fires once per completed response, after every item has been added. An empty
				// server list yields an empty result list. onCachingBody and onTokenExpired do
				// nothing, so a cached body or an expired token produces no callback at all.
				mCallback.onPricesLoaded(mPriceList);
			}

			@Override
			public void onError(@NotNull ApiError error) {
				mCallback.onError();
			}

			@Override
			public void onTokenExpired(@NotNull String message) {

			}
		});
		
	}
	
	/**
	 * For each fetch, onPricesLoaded runs on completion and onError on an API error. An expired
	 * token triggers neither.
	 */
	public interface PriceCallback {
		void onPricesLoaded(ArrayList< PriceInfo > pPrices);
		
		void onError();
	}
	
}
