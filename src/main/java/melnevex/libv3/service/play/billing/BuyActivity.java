/*
 * Runs one in-app purchase of a single SKU and then redeems it with the backend. onCreate reads
 * the SKU, widget id, content type and price details from the intent, then starts BillingHelper
 * setup. Once setup reports back, consumeOwnedPurchase redeems an already owned purchase of that
 * SKU if there is one; otherwise the purchase flow is launched with REQUEST_CODE_BUY.
 * onActivityResult sends a successful purchase to handlePurchaseResult, which parses the purchase
 * JSON, logs it and calls updateItemToLibrary. That method chooses a redeem call by price item
 * type, and the callback from createRedeemCallback consumes the purchase on success, refreshes
 * settings and finishes the activity.
 */
package melnevex.libv3.service.play.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ImageUtils;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.SubscriptionRequest;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.ui.base.setting.SettingManager;

import org.json.JSONObject;

import logging.LogUtil;

import app.config.FeatureFlags;

/**
 * The launching intent must carry extras, including EXTRA_PRICE_ITEM_INFO, because priceItemInfo
 * is dereferenced without a null check. EXTRA_PRICE_INFO may be absent; in that case every
 * UserPurchaseLogInfo step is skipped.
 */
public class BuyActivity extends Activity {
	
	public static final String EXTRA_SKU = "buy_sku";
	public static final String EXTRA_WIDGET_ID = "buy_widget_id";
	public static final String EXTRA_TYPE = "buy_type";
	public static final String EXTRA_PRICE_INFO = "key_extra_priceinfo";
	public static final String EXTRA_PRICE_ITEM_INFO = "key_extra_priceiteminfo";
	/**
	 * Only results carrying this request code are handled in onActivityResult; all others are
	 * ignored.
	 */
	public static final int REQUEST_CODE_BUY = 1001;
	private String sku;
	private String widgetId;
	/**
	 * Compared against ContentType values in updateItemToLibrary to choose the purchase-type
	 * prefixes. It is also passed to BillingHelper.
	 */
	private int type;
	private PriceDialogInfo priceInfo;
	private PriceItemInfo priceItemInfo;
	private BillingHelper billingHelper;

	// Redeems an already owned purchase of the current SKU; returns true when one was found.
	private boolean consumeOwnedPurchase() {
		ArrayList<String> ownedSkus = null;
		ArrayList<String> purchaseDataList = null;
		ArrayList<String> signatureList = null;
		String purchaseData = null;
		String signature = null;
		boolean isConsumble = false;
		Bundle bundle = billingHelper.getPurchases("inapp");
		try {
			ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		} catch (Exception e) {

		}
		if(bundle!= null && ownedSkus != null && purchaseDataList != null && signatureList != null){
			// The three lists are assumed to be index-aligned and at least as long as the item
			// list.
			for (int i = 0; i < bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size(); ++i) {
				if (ownedSkus.get(i).equals(sku)) {
					purchaseData = purchaseDataList.get(i);
					// A missing signature is replaced with "-" so the redeem call always gets a
					// non-null receipt.
					signature = (signatureList.get(i) != null) ? signatureList.get(i) : "-";
					break;
				}
			}
		}
		if (purchaseData != null) {
			updateItemToLibrary(purchaseData, signature);
			Toast.makeText(BuyActivity.this, "Wait for reload Item.", Toast.LENGTH_SHORT).show();
			isConsumble = true;
		}
		return isConsumble;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("20210514", "BuyActivity onCreate");
		setContentView(R.layout.activity_buy);
		Intent intent = getIntent();
		Math.random();
		// getExtras() must be non-null. getInt returns 0 when EXTRA_TYPE is absent.
		sku = intent.getExtras().getString(EXTRA_SKU);
		widgetId = intent.getExtras().getString(EXTRA_WIDGET_ID);
		type = intent.getExtras().getInt(EXTRA_TYPE);
		priceInfo = (PriceDialogInfo) intent.getSerializableExtra(EXTRA_PRICE_INFO);

		priceItemInfo = (PriceItemInfo) intent.getSerializableExtra(EXTRA_PRICE_ITEM_INFO);

		LogUtil.log("Audio.Billing", "sku : " + sku + ", widget_id : " + widgetId);
		
		// The listener is set before startSetup so that the setup result has a receiver.
		billingHelper = new BillingHelper(BuyActivity.this, type);
		billingHelper.setListener(new BillingHelper.BillingListener() {
			@Override
			public void onSetup(int responseCode) {
				// Checks for an owned, unconsumed purchase first. The purchase flow is launched
				// only when none is found, which avoids starting a second purchase of an item
				// already held.
				boolean isConsumble = consumeOwnedPurchase();
				Log.d("20210514", "BuyActivity setInAppListener onSetup " + "!checkProductAlreadyBuy(): " + !isConsumble);
				LogUtil.log("Audio.Billing", "on setup");
				if(!isConsumble){
					billingHelper.launchPurchaseFlow(sku, REQUEST_CODE_BUY, BuyActivity.this);
				}
			}

			@Override
			public void onConsumed() {
				Log.d("20210514", "BuyActivity setInAppListener onConsumed");
				billingHelper.launchPurchaseFlow(sku, REQUEST_CODE_BUY, BuyActivity.this);
			}

			@Override
			public void onBuy(int responseCode) {
				Log.d("20210514", "BuyActivity setInAppListener onBuy");
				SettingManager.getInstance().getCallback().refresh(false, true);
				finish();
			}

			@Override
			public void onBuyFail() {
				Log.d("20210514", "BuyActivity setInAppListener onBuyFail");
			}
		});
		billingHelper.startSetup();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// billingHelper is assigned in onCreate, so it is non-null here.
		billingHelper.dispose();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BUY) {
			Log.d("20210514", "BuyActivity onActivityResult resultCode == RESULT_OK: " + (resultCode == RESULT_OK));
			// priceItemInfo is read before the result code is checked, so it must be present even
			// for a cancelled purchase.
			Log.d("20210514", "BuyActivity onActivityResult mProductItemType: " + priceItemInfo.getContentType());
			Log.d("20210514", "BuyActivity onActivityResult mProductId: " + priceItemInfo.getIssueCode());
			Log.d("20210514", "BuyActivity onActivityResult mPrice: " + priceItemInfo.getPrice());
			Log.d("20210514", "BuyActivity onActivityResult mCurencyPrice: " + priceItemInfo.getCurrencyString());
			if(resultCode == RESULT_OK){
				Log.d("20210514", "BuyActivity onActivityResult AppsFlyerLib Purchase");
				// The analytics "Purchase" event is sent only on RESULT_OK and before redemption.
				// Revenue and currency come directly from priceItemInfo.
				Map<String, Object> eventValues = new HashMap<String, Object>();
				eventValues.put(AFInAppEventParameterName.CONTENT_ID, priceItemInfo.getIssueCode());
				eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, priceItemInfo.getContentType());
				eventValues.put(AFInAppEventParameterName.REVENUE, priceItemInfo.getPrice());
				eventValues.put(AFInAppEventParameterName.CURRENCY, priceItemInfo.getCurrencyString());
				AppsFlyerLib.getInstance().logEvent(BuyActivity.this, "Purchase", eventValues);
				handlePurchaseResult(requestCode, resultCode, data);
			}else{
				// A non-OK result is logged to the server with status 500 and failure. The
				// activity then refreshes and finishes without redeeming anything.
				if (priceInfo != null)
					UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE).logResponseToServer(500, false);
				LogUtil.log("Audio.Billing", "result code : " + resultCode);
				SettingManager.getInstance().getCallback().refresh(false, true);
				finish();
			}
		}
	}
	
	private void handlePurchaseResult(int requestCode, int resultCode, Intent data) {
		Log.d("20210514", "BuyActivity updateItem");
		// data must be non-null at this point, because these reads sit outside the try block.
		// RESPONSE_CODE defaults to 0 when absent.
		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Log.d("20210514", "BuyActivity updateItem responseCode: " + responseCode);
		Log.d("20210514", "BuyActivity updateItem purchaseData: " + purchaseData);
		Log.d("20210514", "BuyActivity updateItem dataSignature: " + dataSignature);
		LogUtil.log("Audio.Response", "RequestCode : " + requestCode + ", PerchaseData : " + purchaseData + ", DataSignature : " + dataSignature);
		String productId;
		try {
			// A parse failure, a missing productId or orderId, or any later exception before
			// redemption jumps to the catch block. In that case nothing is redeemed.
			JSONObject jo = new JSONObject(purchaseData);
			productId = jo.getString("productId");
			String orderId = jo.getString("orderId");

			LogUtil.log("Audio.Billing.Buy", "You have bought the " + productId + ". Excellent!");
			
			// The success log is sent to the server and also stored locally through
			// logPurchaseToServer.
			if (priceInfo != null){
				UserPurchaseLogInfo logInfo = UserPurchaseLogInfo
						.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE)
						.setReceipt(dataSignature);
				logInfo.logResponseToServer(200, true);
				logPurchaseToServer(logInfo);
			}

			// The content type name is an empty string when priceInfo is absent.
			String contentType = priceInfo != null ? ImageUtils.getContentTypeName(priceInfo.getContentType()) : "";
			((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackPurchase(orderId,
					priceItemInfo.getTitle(),
					productId, contentType,
                    priceItemInfo.getPrice(),
                    priceItemInfo.getPrice(),
                    1,
                    "in-app",
                    priceItemInfo.getCurrencyString(),
					"");
			// Redemption runs last, only after logging and analytics have completed without
			// throwing.
			updateItemToLibrary(purchaseData, dataSignature);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("20210514", "BuyActivity updateItem Exception: " + e.toString());
			// Logged with status 200 and success false, unlike the non-OK result path, which uses
			// 500.
			if (priceInfo != null){
				UserPurchaseLogInfo logInfo = UserPurchaseLogInfo
							.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_FROM_PLAYSTORE)
							.setReceipt(dataSignature);
				logInfo.logResponseToServer(200, false);
				logPurchaseToServer(logInfo);
			}
			LogUtil.log("Audio.Billing.Buy", "You haven't bought it. Sorry, for some reasons!");
			e.printStackTrace();
		}
	}

	/**
	 * The service call takes product type, product id and issue code first, then purchase data and
	 * signature. That order differs from this method's parameter order.
	 */
	private void redeemWithIssueCode(AuthorInfo mAuthor, String pPurchaseData, String pDataSignature, String pProductType, String pProductId, String pIssueCode) {
		ApiClient.Companion.getInstance().getPurchaseService().redeemWithIssueCode(mAuthor, pProductType, pProductId, pIssueCode, pPurchaseData, pDataSignature, createRedeemCallback(pDataSignature));
	}
	
	private void redeemPurchase(AuthorInfo mAuthor, String pPurchaseData, String pDataSignature, String pProductType) {
		ApiClient.Companion.getInstance().getPurchaseService().redeem(mAuthor, pProductType, pPurchaseData, pDataSignature, createRedeemCallback(pDataSignature));

	}

	/**
	 * receipt is captured so the redeem logs can attach the signature. onCachingBody and
	 * onComplete run identical handling: on success they log with the receipt, consume the SKU,
	 * show a message and set FeatureFlags.purchaseUpdated; on failure they log without a receipt.
	 * In every case they then refresh and finish.
	 */
	private ApiCallback< SubscriptionRequest > createRedeemCallback(String receipt) {
		return new ApiCallback<SubscriptionRequest>() {
			@Override
			public void onCachingBody(SubscriptionRequest result) {
				Log.d("20210514", "BuyActivity requestCallback onCachingBody result.isSuccess(): " + result.isSuccess());
				if (result.isSuccess()){
					if (priceInfo != null)
						UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(receipt).logResponseToServer(200, true);
					Toast.makeText(BuyActivity.this, "Success.", Toast.LENGTH_SHORT).show();
					LogUtil.log("Audio.Billing.Buy", "Buy Success");
					// A return value of 0 is treated as successful consumption; any other value is
					// reported as a failure.
					int isPurchaseConsumed = billingHelper.consumePurchase(sku, "inapp");
					if(isPurchaseConsumed == 0){
						DialogHelper.showMessage(BuyActivity.this, "Set Consumable success.", Toast.LENGTH_SHORT);
					}else{
						DialogHelper.showMessage(BuyActivity.this, "Set Consumable fail.", Toast.LENGTH_SHORT);
					}
					// This global flag is set only after a successful redemption.
					FeatureFlags.purchaseUpdated = true;

				}else{
					if (priceInfo != null)
						UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).logResponseToServer(200, false);
					Toast.makeText(BuyActivity.this, "RequestSuccess / Buy Failed", Toast.LENGTH_SHORT).show();
					LogUtil.log("Audio.Billing.Buy", "onRequestSuccess Failed, we will retry it shortly.");

				}
				SettingManager.getInstance().getCallback().refresh(false, true);
				finish();
			}

			@Override
			public void onComplete(SubscriptionRequest result) {
				Log.d("20210514", "BuyActivity requestCallback onComplete result.isSuccess(): " + result.isSuccess());
				if (result.isSuccess()){
					if (priceInfo != null)
						UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(receipt).logResponseToServer(200, true);
					Toast.makeText(BuyActivity.this, "Success.", Toast.LENGTH_SHORT).show();
					LogUtil.log("Audio.Billing.Buy", "Buy Success");
					int isPurchaseConsumed = billingHelper.consumePurchase(sku, "inapp");
					if(isPurchaseConsumed == 0){
						DialogHelper.showMessage(BuyActivity.this, "Set Consumable success.", Toast.LENGTH_SHORT);
					}else{
						DialogHelper.showMessage(BuyActivity.this, "Set Consumable fail.", Toast.LENGTH_SHORT);
					}
					FeatureFlags.purchaseUpdated = true;

				}else{
					if (priceInfo != null)
						UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).logResponseToServer(200, false);
					Toast.makeText(BuyActivity.this, "RequestSuccess / Buy Failed", Toast.LENGTH_SHORT).show();
					LogUtil.log("Audio.Billing.Buy", "onRequestSuccess Failed, we will retry it shortly.");

				}
				SettingManager.getInstance().getCallback().refresh(false, true);
				finish();
			}

			@Override
			public void onError(ApiError error) {
				Log.d("20210514", "BuyActivity requestCallback onError: " + error.getErrorMessage());
				if (priceInfo != null)
					UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.RESPONSE_REDEEM).setReceipt(receipt).logResponseToServer(error.getStatusCode(), false);
				Toast.makeText(BuyActivity.this, "RequestFailure" + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
				LogUtil.log("Audio.Billing.Buy", "onRequestFailure, we will retry it shortly.");
				SettingManager.getInstance().getCallback().refresh(false, true);
				finish();
			}

			@Override
			public void onTokenExpired(String error) {
			}
		};
	}

	/**
	 * Appends the log entry to AppPreferences, keyed by the session user's name and a fixed
	 * success tag. An active session with a user is required.
	 */
	private void logPurchaseToServer(UserPurchaseLogInfo pLogInfo){
		AppPreferences.appendPurchaseSuccess(BuyActivity.this, ClientMeService.getInstance().getSession().getUser().getUserName(), "purchaseGooglePlayAlacartSuccess", pLogInfo);
	}

	/**
	 * Logs BEFORE_USER_REDEEM, then maps type to prefixes. BOOK or MAGAZINE gives "ob" and
	 * "book.", AUDIO gives "au" and "audio-", and any other type leaves both empty. INAPP items
	 * call redeem with the first prefix. INAPP_ONEPRICE items call redeemWithIssueCode, using the
	 * second prefix as the product id and priceInfo's issue code, or null. Any other item type
	 * sends no request, so the activity is not finished.
	 */
	private void updateItemToLibrary(String pPurchaseData, String pDataSignature) {
		Log.d("20210514", "BuyActivity updateItemToLibrary");
		if (priceInfo != null)
			UserPurchaseLogInfo.with(priceInfo, sku, UserPurchaseLogInfo.ActionCode.BEFORE_USER_REDEEM).setReceipt(pDataSignature).logToServer();
		String _googlePurchaseType = "";
		String _queryStringType = "";
		Log.d("20210514", "BuyActivity mType: " + type);
		Log.d("20210514", "BuyActivity ContentType.BOOK.getIntValue(): " + ContentType.BOOK.getIntValue());
		Log.d("20210514", "BuyActivity ContentType.MAGAZINE.getIntValue(): " + ContentType.MAGAZINE.getIntValue());
		if(type == ContentType.BOOK.getIntValue() || type == ContentType.MAGAZINE.getIntValue()){
			_googlePurchaseType = "ob";
			_queryStringType = "book.";
		}else if(type == ContentType.AUDIO.getIntValue()){
			_googlePurchaseType = "au";
			_queryStringType = "audio-";
		}
		Log.d("20210514", "BuyActivity googlePurchaseType: " + _googlePurchaseType);
		Log.d("20210514", "BuyActivity queryStringType: " + _queryStringType);
		String googlePurchaseType = _googlePurchaseType;
		String queryStringType = _queryStringType;
		// Requires a logged-in session user, whose AuthorInfo identifies the redeemer.
		AuthorInfo mAuthor = ClientMeService.getInstance().getSession().getUser().getAuthorInfo();
		if (priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP) {
			redeemPurchase(mAuthor, pPurchaseData, pDataSignature, googlePurchaseType);
		} else if (priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP_ONEPRICE) {
			redeemWithIssueCode(mAuthor, pPurchaseData, pDataSignature, googlePurchaseType, queryStringType, priceInfo != null ? priceInfo.getIssueCode() : null);
		}
	}
}
