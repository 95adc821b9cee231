/*
 * Starts checkout for a cart of PayItemInfo entries and hands the user to a payment page chosen by
 * a payment type and a method code. startPurchase stores the listener, items and total in fields,
 * sets paymentType and dispatches to one private flow. Each flow shows a progress dialog, puts
 * single-issue items first, calls a remote payment API with a token, the total as a string and a
 * callback URL, then dismisses the dialog in the response callback. From there it either starts
 * BuyWebMainView for a result, opens the returned URL with ACTION_VIEW, or shows a message.
 * addToLibrary and purchaseItem are separate single-item paths that report through a
 * PurchaseCallback.
 */
package melnevex.libv3.older;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthCall;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.PaysbuyRequestInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.callback.PurchaseCallback;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.listener.SmartAirtimeListener;
import melnevex.libv3.model.PaymentMethodInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.AirPayPaymentCore;
import melnevex.libv3.service.shop.payment.MPayPaymentCore;
import melnevex.libv3.service.shop.payment.OMISEPaymentCore;
import melnevex.libv3.service.shop.payment.Payment123Core;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.service.shop.payment.PayplusPaymentCore;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore;
import melnevex.libv3.service.shop.payment.dialog.SMARTAirtimeDialog;
import melnevex.libv3.service.shop.payment.iPayPaymentCore;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.ui.base.BuyWebMainView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.DialogHost;

import org.jetbrains.annotations.NotNull;

/**
 * One instance works for one Activity: every dialog, toast and started activity uses it, and
 * payment pages started for a result report back through that Activity's onActivityResult with the
 * request codes chosen here. The cart, total, listener and paymentType live in fields that
 * startPurchase overwrites, so an instance runs one checkout at a time.
 */
public class PurchaseManager {

    /**
     * Of these private codes, only PAY_CODE_4, PAY_CODE_7, PAY_CODE_9 and PAY_CODE_12 are read in
     * this class, and only by showProgressDialog to pick its message. Every call to
     * showProgressDialog in this class passes PAY_CODE_4, so the default resource message is what
     * users see.
     */
    private static final int PAY_CODE_0 = 0;
    private static final int PAY_CODE_1 = 1;
    private static final int PAY_CODE_2 = 2;
    private static final int PAY_CODE_3 = 3;
    private static final int PAY_CODE_4 = 4;
    private static final int PAY_CODE_5 = 5;
    private static final int PAY_CODE_6 = 6;
    private static final int PAY_CODE_7 = 7;
    private static final int PAY_CODE_8 = 8;
    private static final int PAY_CODE_9 = 9;
    private static final int PAY_CODE_10 = 10;
    private static final int PAY_CODE_11 = 11;
    private static final int PAY_CODE_12 = 12;
    private static final int PAY_CODE_13 = 13;
    private static final int PAY_CODE_14 = 14;
    /**
     * Sent as the callback URL for every method that purchaseMPay handles from KitKat on. It is
     * also the tail of ON_PURCHASE_FINISH_MPAY_URL, which older devices get when the method code
     * matches none of the five branches.
     */
    public static final String MPAY_RESULT_URL = "http://mpay.result/info.aspx";

    /**
     * These per-method variants are read only as tails of the ON_PURCHASE_FINISH_MPAY_* URLs,
     * which purchaseMPay sends on devices below KitKat. They are never sent on their own.
     */
    public static final String MPAY_WALLET_RESULT_URL = "http://mpay.result/info.aspx/wallet";

    public static final String MPAY_STATION_RESULT_URL = "http://mpay.result/info.aspx/station";

    public static final String MPAY_ATM_RESULT_URL = "http://mpay.result/info.aspx/atm";

    public static final String MPAY_CREDIT_RESULT_URL = "http://mpay.result/info.aspx/credit";

    public static final String MPAY_ALL_RESULT_URL = "http://mpay.result/info.aspx/all";

    /**
     * Callback URL that purchasePayPlus sends to the server. It is also passed to BuyWebMainView
     * under key_callback_url.
     */
    public static final String PAYPLUS_RESULT_URL = "http://payplus.result/info.aspx";

    /**
     * Unlike the other result URLs this one uses a custom scheme. purchaseAirPay sends it as the
     * callback and always opens the returned page with ACTION_VIEW, not with BuyWebMainView.
     */
    public static final String AIRPAY_RESULT_URL = "melnevex://airpay.result";

    /**
     * purchaseOmise sends this as the callback and also passes it to BuyWebMainView as
     * key_callback_url, with request code PAY_CODE_104.
     */
    public static final String OMISE_RESULT_URL = "http://omise.result/info.aspx";

    /**
     * purchaseThai123 sends this directly from KitKat on. On older devices it becomes the tail of
     * ON_PURCHASE_FINISH_123_URL instead.
     */
    public static final String PAYMENT_123_RESULT_URL = "http://123payment.result/info.aspx";

    /**
     * purchaseCounterService711 uses this both as the server callback and as the key_callback_url
     * extra, with request code PAY_CODE_103.
     */
    public static final String COUNTER_SERVICE_711_RESULT_URL = "http://counterservice_711.result/info.aspx";

    /**
     * purchaseVietnam sends this as the callback and passes it to BuyWebMainView. The name does
     * not match that flow, so search for uses before changing it.
     */
    public static final String FIRSTNEWS_RESULT_URL = "http://firstnews.result/info.aspx";

    /**
     * Shared callback for purchaseRegular, purchaseOneTimeClick and purchasePhilippine. Changing
     * it changes all three flows at once.
     */
    public static final String BUQO_RESULT_URL = "http://buqo.result/info.aspx";

    public static final String MALAYSIA_IPAY_RESULT_URL = "http://malaysia_ipay.result/info.aspx";

    /**
     * This and the URLs below are built in the static initializer from AppConfig's scheme.
     * AppConfig.getInstance() must therefore be usable by the time PurchaseManager is first
     * loaded. purchaseIpay sends this plain finish URL as its callback.
     */
    public static final String ON_PURCHASE_FINISH_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish";
    public static final String ON_PURCHASE_FINISH_123_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + PAYMENT_123_RESULT_URL;
    /**
     * Used by purchaseMPay below KitKat. The five method-specific URLs are chosen by MW, MS, MA,
     * MC and MP, and this generic one covers any other code.
     */
    public static final String ON_PURCHASE_FINISH_MPAY_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + MPAY_RESULT_URL;
    public static final String ON_PURCHASE_FINISH_MPAY_WALLET_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + MPAY_WALLET_RESULT_URL;
    public static final String ON_PURCHASE_FINISH_MPAY_STATION_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + MPAY_STATION_RESULT_URL;
    public static final String ON_PURCHASE_FINISH_MPAY_ATM_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + MPAY_ATM_RESULT_URL;
    public static final String ON_PURCHASE_FINISH_MPAY_CREDIT_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + MPAY_CREDIT_RESULT_URL;
    public static final String ON_PURCHASE_FINISH_MPAY_ALL_URL = AppConfig.getInstance().getScheme() + "://on_purchase/finish/" + MPAY_ALL_RESULT_URL;

    public static final int PAY_CODE_MINUS_1 = -1;
    public static final int PAY_CODE_50 = 50;
    public static final int PAY_CODE_100 = 100;
    /**
     * Request codes and "type" extras. 101 and 102 come back through paysbuyCallback for WEB_TH.
     * 103, 104, 105 and 107 are fixed inside their flows. startPurchase stores 106 for both AIRPAY
     * and PAYPLUS, and purchasePayPlus uses 107 as its own request code.
     */
    public static final int PAY_CODE_101 = 101;
    public static final int PAY_CODE_102 = 102;
    public static final int PAY_CODE_103 = 103;
    public static final int PAY_CODE_104 = 104;
    public static final int PAY_CODE_105 = 105;
    public static final int PAY_CODE_106 = 106;
    public static final int PAY_CODE_107 = 107;
    /**
     * MPAY method codes. purchaseMPay maps MW, MS, MA, MC and MP to 151–155 in that order and uses
     * the result as both the request code and the "type" extra.
     */
    public static final int PAY_CODE_151 = 151;
    public static final int PAY_CODE_152 = 152;
    public static final int PAY_CODE_153 = 153;
    public static final int PAY_CODE_154 = 154;
    public static final int PAY_CODE_155 = 155;

    /**
     * 201, 202 and 206 are stored for the WEB_PHP methods CS, CC and PP, though purchasePhilippine
     * always starts its page with 202. 203–205 select the SMART product name, and 207 and 208 are
     * the "type" extras for regular and one-time-click payments.
     */
    public static final int PAY_CODE_200 = 200;
    public static final int PAY_CODE_201 = 201;
    public static final int PAY_CODE_202 = 202;
    public static final int PAY_CODE_203 = 203;
    public static final int PAY_CODE_204 = 204;
    public static final int PAY_CODE_205 = 205;
    public static final int PAY_CODE_206 = 206;
    public static final int PAY_CODE_207 = 207;
    public static final int PAY_CODE_208 = 208;

    /**
     * purchaseVietnam uses this as its request code. It puts no "type" extra on the intent.
     */
    public static final int PAY_CODE_300 = 300;
    public static final int PAY_CODE_301 = 301;

    /**
     * startPurchase stores this in paymentType for WEB_MY, but purchaseIpay opens an external page
     * and does not use a request code.
     */
    public static final int PAY_CODE_400 = 400;
    public static final int PAY_CODE_401 = 401;
    public static final int PAY_CODE_402 = 402;
    public static final int PAY_CODE_403 = 403;

    /**
     * Method codes arrive as type2. startPurchase and purchaseMPay compare them with
     * equalsIgnoreCase, but the switch in purchasePhilippine matches them exactly. METHOD_CS_ALT
     * and METHOD_PP_ALT hold the same strings as METHOD_CS and METHOD_PP, so either constant
     * matches the same input.
     */
    public static final String METHOD_CC = "CC";
    public static final String METHOD_CS = "CS";
    public static final String METHOD_CS_ALT = "CS";
    public static final String METHOD_OM = "OM";
    public static final String METHOD_PP = "PP";
    public static final String METHOD_PP_ALT = "PP";
    public static final String METHOD_SM = "SM";
    public static final String METHOD_SC = "SC";
    public static final String METHOD_TN = "TN";
    public static final String METHOD_OB = "OB";
    public static final String METHOD_MW = "MW";
    public static final String METHOD_MS = "MS";
    public static final String METHOD_MA = "MA";
    public static final String METHOD_MC = "MC";
    public static final String METHOD_MP = "MP";
    public static final String METHOD_AP = "AP";
    public static final String METHOD_MB = "MB";
    public static final String METHOD_AO = "AO";
    public static final String METHOD_RO = "RO";
    public static final String METHOD_HL = "HL";


    /**
     * purchaseItem passes one of SUBSCRIBE_TYPE, SKILLLANE_TYPE or BOOK_TYPE as the item type of
     * the single PayItemInfo it builds.
     */
    public static final String SUBSCRIBE_TYPE = "Subscribe";
    public static final String BOOK_TYPE = "Book";
    public static final String AUDIO_TYPE = "Audio";
    public static final String SKILLLANE_TYPE = "Skilllane";

    public static int FLAG_OFF = 0;
    public static int FLAG_ON = 1;

    /**
     * These fixed English messages are shown for PAY_CODE_9 and PAY_CODE_12. Every other code
     * takes its message from string resources.
     */
    private static final String CHECKING_TRANSACTION_MESSAGE = "Checking transaction please wait...";
    private static final String PURCHASING_MESSAGE = "Purchaseing...";

    /**
     * Set by startPurchase before it dispatches. paysbuyCallback reads it as the request code, and
     * the SMART flows read it to pick a product name. A startPurchase branch that leaves it unset
     * keeps the value from the previous call.
     */
    private int paymentType;

    /**
     * Every UI call in this class uses it, and dismissProgress checks isFinishing on it before it
     * touches the dialog.
     */
    private Activity activity;
    /**
     * Holds only the most recent dialog. Each showProgressDialog replaces the reference, and
     * dismissProgress dismisses whatever it points to and then clears it.
     */
    private ProgressDialog progressDialog;
    /**
     * Prefix for the debug log lines written by the response callbacks.
     */
    private final String purchaseTag = "Purchase ";
    /**
     * May be null. Every use checks it first, and startPurchase replaces it on each call.
     */
    private PurchaseListener listener;

    /**
     * Cart for the current checkout. startPurchase clears it and refills it from the caller's
     * list, so later changes to that list object do not reach it. Every flow reads it to build its
     * reordered copy.
     */
    private List<PayItemInfo> payItems = new ArrayList<>();
    /**
     * The total as given to startPurchase. Flows send it as a string through Float.toString, so
     * 99.5f becomes "99.5" and 120f becomes "120.0".
     */
    private float totalPrice = 0;

    /**
     * Only the Activity is stored. The cart and total stay empty until startPurchase fills them.
     */
    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates and shows a new progress dialog with the shared title resource and stores it in
     * progressDialog. Codes 7, 9 and 12 get the SMS, checking or purchasing message, and any other
     * code gets the resource message. The matching dismissProgress runs in each flow's response
     * callback.
     */
    private void showProgressDialog(int type) {

        Resources res = activity.getResources();

        if (type == PAY_CODE_7) {

            progressDialog = ProgressDialog.show(activity, res.getString(R.string.progressTitle), "Sending Sms...");

        } else if (type == PAY_CODE_9) {

            progressDialog = ProgressDialog.show(activity, res.getString(R.string.progressTitle), CHECKING_TRANSACTION_MESSAGE);

        } else if (type == PAY_CODE_12) {

            progressDialog = ProgressDialog.show(activity, res.getString(R.string.progressTitle), PURCHASING_MESSAGE);

        } else {

            progressDialog = ProgressDialog.show(activity, res.getString(R.string.progressTitle), activity.getString(R.string.progressMessage));
        }
    }

    /**
     * Chooses the SMART path from the static FragmentTabs.accessToken. With no token, a
     * non-cancellable-by-touch SMARTAirtimeDialog asks the user and reports back through
     * airtimeListener. With a token, the claim request goes out at once with the session's access
     * token.
     */
    private void startSmartAirtime(int type) {
        if (FragmentTabs.accessToken == null) {
            Dialog d = new SMARTAirtimeDialog(activity, airtimeListener, type);
            d.setCanceledOnTouchOutside(false);
            d.show();
        } else {
            // The SMART token is passed first and the session token second. purchaseSmartClaim
            // sends them to the API in the opposite order.
            purchaseSmartClaim(FragmentTabs.accessToken, ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken());
        }
    }

    /**
     * Bridge from SMARTAirtimeDialog to the two SMART payment requests. The code the dialog
     * reports becomes the request code for BuyWebMainView.
     */
    private SmartAirtimeListener airtimeListener = new SmartAirtimeListener() {
        @Override
        public void onRegularPurchase(int paymentType) {
            purchaseRegular(paymentType);
        }

        @Override
        public void onOneTimeClick(int paymentType) {
            purchaseOneTimeClick(paymentType);
        }
    };

    /**
     * Buys exactly one item, separate from the cart in payItems. A request succeeds only if both
     * the HTTP-level response and the data's isIssucess flag are true. Either failure shows a
     * message and calls callback.onFailure, and success calls callback.onSuccess. The progress
     * dialog is not opened here: purchaseItem opens it and the result handler closes it.
     */
    private void purchaseSingle(PayItemInfo info, final PurchaseCallback callback) {
        List<PayItemInfo> list = new ArrayList<>();
        list.add(info);
        // The session access token goes with a one-item list. No total is sent on this path.
        AuthCall<PaysbuyRequestInfo> api = AccountManager.getInstance().getPurchaseApi().requestPurchase(ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(), list);
        api.setCallback(new AuthResponseCallback<PaysbuyRequestInfo>() {
            @Override
            public void onResult(ApiResponse<PaysbuyRequestInfo> response) {
                dismissProgress();
                if (response.isSuccess()) {
                    if (response.getData().isIssucess()) {
                        callback.onSuccess();
                    } else {
                        DialogHelper.showMessage(activity, "false : " + response.getData().getErrorMessage(), Toast.LENGTH_LONG);
                        callback.onFailure();
                    }
                } else {
                    // A transport-level failure. The error text is appended directly after the
                    // fixed message with no separator.
                    DialogHelper.showMessage(activity, "Buy fail Please try again later" + response.getErrorMessage(), Toast.LENGTH_LONG);
                    callback.onFailure();
                }
            }

            @Override
            public void onFinish() {

            }
        });
        // The call runs against the activity, and its result arrives in onResult above.
        api.execute(activity);
    }

    /**
     * Starts a one-time-click SMART payment. The product name comes from the paymentType field
     * through getSmartProductName, but the request code is the parameter reported by the dialog.
     * On success BuyWebMainView opens the returned URI with "type" PAY_CODE_208. Unlike
     * purchaseRegular, it does not call listener.onPurchaseStarted.
     */
    private void purchaseOneTimeClick(final int paymentType) {
        showProgressDialog(PAY_CODE_4);
        // Single-issue items are inserted at the front and all others appended. Input A(3), B(1),
        // C(2), D(1) gives [A], then [B,A], then [B,A,C], then [D,B,A,C]: single-issue items come
        // first in reverse input order, and the rest keep their order. Every flow in this class
        // builds its list this way.
        List<PayItemInfo> sortedPayItems = new ArrayList<>(this.payItems.size());
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentOneTimeClickShoppingCart(
                getSmartProductName(this.paymentType),
                ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(),
                this.totalPrice,
                BUQO_RESULT_URL,
                sortedPayItems,
                new ApiCallback<SmartPaymentTransactionCore>() {
                    @Override
                    public void onCachingBody(SmartPaymentTransactionCore data) {
                        Log.d("20210514", purchaseTag + "callOneTimeClick onCachingBody");
                        dismissProgress();
                        if (data.getResult().isSuccess()) {
                            String returnUrl = data.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", BUQO_RESULT_URL);
                            intent.putExtra("url", returnUrl);
                            intent.putExtra("type", PAY_CODE_208);
                            // The request code is the dialog-reported paymentType parameter, not
                            // the field. The caller's onActivityResult must match on it.
                            activity.startActivityForResult(intent, paymentType);
                        } else {
                            // A failed result shows the server's message in a dialog with one
                            // button labelled from resources and no title.
                            String msg = data.getResult().getMessage();
                            DialogHelper.showDialog(
                                    activity,
                                    false,
                                    "",
                                    msg,
                                    activity.getResources().getString(R.string.dialogButton),
                                    "",
                                    false,
                                    true,
                                    null,
                                    null);
                        }
                    }

                    @Override
                    public void onComplete(SmartPaymentTransactionCore data) {
                        Log.d("20210514", purchaseTag + "callOneTimeClick onComplete");
                        dismissProgress();
                        if (data.getResult().isSuccess()) {
                            String returnUrl = data.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", BUQO_RESULT_URL);
                            intent.putExtra("url", returnUrl);
                            intent.putExtra("type", PAY_CODE_208);
                            activity.startActivityForResult(intent, paymentType);
                        } else {
                            String msg = data.getResult().getMessage();
                            DialogHelper.showDialog(
                                    activity,
                                    false,
                                    "",
                                    msg,
                                    activity.getResources().getString(R.string.dialogButton),
                                    "",
                                    false,
                                    true,
                                    null,
                                    null);
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "callOneTimeClick onError");
                        dismissProgress();
                        Toast.makeText(activity, "OneTimeClick Connection fail.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                }
        );
    }

    /**
     * Same request shape as purchaseOneTimeClick but against the regular shopping-cart endpoint.
     * On success it marks the intent with PAY_CODE_207 and calls listener.onPurchaseStarted after
     * starting BuyWebMainView.
     */
    private void purchaseRegular(final int paymentType) {
        showProgressDialog(PAY_CODE_4);
        List<PayItemInfo> sortedPayItems = new ArrayList<>(this.payItems.size());
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentRegularShoppingCart(
                getSmartProductName(this.paymentType),
                ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(),
                this.totalPrice,
                BUQO_RESULT_URL,
                sortedPayItems,
                new ApiCallback<SmartPaymentTransactionCore>() {
                    @Override
                    public void onCachingBody(SmartPaymentTransactionCore data) {
                        Log.d("20210514", purchaseTag + "callRegularPayment onCachingBody");
                        dismissProgress();
                        if (data.getResult().isSuccess()) {
                            String returnUrl = data.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", BUQO_RESULT_URL);
                            intent.putExtra("url", returnUrl);
                            intent.putExtra("type", PAY_CODE_207);
                            activity.startActivityForResult(intent, paymentType);
                            // Called only after a successful result has started the payment page,
                            // so a failed result leaves the listener untouched.
                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            String msg = data.getResult().getMessage();
                            DialogHelper.showDialog(
                                    activity,
                                    false,
                                    "",
                                    msg,
                                    activity.getResources().getString(R.string.dialogButton),
                                    "",
                                    false,
                                    true,
                                    null,
                                    null);
                        }
                    }

                    @Override
                    public void onComplete(SmartPaymentTransactionCore data) {
                        Log.d("20210514", purchaseTag + "callRegularPayment onComplete");
                        dismissProgress();
                        if (data.getResult().isSuccess()) {
                            String returnUrl = data.getResult().getUri();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", BUQO_RESULT_URL);
                            intent.putExtra("url", returnUrl);
                            intent.putExtra("type", PAY_CODE_207);
                            activity.startActivityForResult(intent, paymentType);
                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            String msg = data.getResult().getMessage();
                            DialogHelper.showDialog(
                                    activity,
                                    false,
                                    "",
                                    msg,
                                    activity.getResources().getString(R.string.dialogButton),
                                    "",
                                    false,
                                    true,
                                    null,
                                    null);
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "callRegularPayment onError");
                        dismissProgress();
                        Toast.makeText(activity, "Regular Connection fail.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                }
        );
    }

    /**
     * type is the MPAY method code from type2. It picks a local request code, a callback URL that
     * depends on the Android version, and the method list sent to the server. The response is
     * opened in BuyWebMainView from KitKat on, and in an external ACTION_VIEW activity on older
     * devices.
     */
    private void purchaseMPay(String type) {

        showProgressDialog(PAY_CODE_4);

        // This local shadows the paymentType field. An unrecognised code leaves it 0, which is
        // then used as both the "type" extra and the request code.
        int paymentType = 0;
        if (type.equalsIgnoreCase(METHOD_MW)) {
            paymentType = PAY_CODE_151;
        } else if (type.equalsIgnoreCase(METHOD_MS)) {
            paymentType = PAY_CODE_152;
        } else if (type.equalsIgnoreCase(METHOD_MA)) {
            paymentType = PAY_CODE_153;
        } else if (type.equalsIgnoreCase(METHOD_MC)) {
            paymentType = PAY_CODE_154;
        } else if (type.equalsIgnoreCase(METHOD_MP)) {
            paymentType = PAY_CODE_155;
        }

        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        String callbackUrl;
        // Below KitKat the callback carries the app scheme plus the method-specific result URL,
        // because the page is opened outside the app there. From KitKat on, every method shares
        // MPAY_RESULT_URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (type.equalsIgnoreCase(METHOD_MW)) {
                callbackUrl = ON_PURCHASE_FINISH_MPAY_WALLET_URL;
            } else if (type.equalsIgnoreCase(METHOD_MS)) {
                callbackUrl = ON_PURCHASE_FINISH_MPAY_STATION_URL;
            } else if (type.equalsIgnoreCase(METHOD_MA)) {
                callbackUrl = ON_PURCHASE_FINISH_MPAY_ATM_URL;
            } else if (type.equalsIgnoreCase(METHOD_MC)) {
                callbackUrl = ON_PURCHASE_FINISH_MPAY_CREDIT_URL;
            } else if (type.equalsIgnoreCase(METHOD_MP)) {
                callbackUrl = ON_PURCHASE_FINISH_MPAY_ALL_URL;
            } else {
                callbackUrl = ON_PURCHASE_FINISH_MPAY_URL;
            }
        } else {
            callbackUrl = MPAY_RESULT_URL;
        }

        // Final copies so the anonymous ApiCallback can capture them.
        final String callback_url = callbackUrl;
        final int typeCode = paymentType;

        // The user id is the numeric id turned into a string, and this token comes from
        // AuthorInfo, not from the session token used by the cart endpoints.
        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
        String userId = String.valueOf(authorInfo.getNumericId());
        String userToken = authorInfo.getAccessToken();
        List<String> paymentMethods = new ArrayList<>();
        // Looks up the method by the same code passed as type. If no entry exists, an empty method
        // list is sent rather than failing.
        PaymentMethodInfo methodInfo = DialogHost.Companion.getPaymentMethods().get(type);
        if (methodInfo != null) {
            paymentMethods.add(methodInfo.getCode());
        }
        // The total goes as Float.toString(totalPrice), and the method code is sent both inside
        // paymentMethods and on its own as type.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentMPay(
                ApiConstants.appId,
                userId,
                userToken,
                callback_url,
                Float.toString(this.totalPrice),
                sortedPayItems,
                paymentMethods,
                type,
                new ApiCallback<MPayPaymentCore>() {
                    @Override
                    public void onCachingBody(MPayPaymentCore mPayPayment) {
                        Log.d("20210514", purchaseTag + "purchaseMPayPayment onCachingBody");
                        dismissProgress();
                        // The version is checked again here, and this check must match the one
                        // that chose callback_url. Otherwise a page started with the in-app view
                        // would carry the external-style callback, or the reverse.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // A usable response needs a non-empty URL. A null response, or an
                            // empty URL, falls to the error branch.
                            if ((mPayPayment != null) && (!TextUtils.isEmpty(mPayPayment.getResult().getUrl()))) {

                                if (mPayPayment.getResult().isSuccess()) {
                                    String urlPayment = mPayPayment.getResult().getUrl();
                                    String invoiceNumber = mPayPayment.getResult().getInvoiceNumber();
                                    Intent intent = new Intent(activity, BuyWebMainView.class);
                                    intent.putExtra("key_callback_url", callback_url);
                                    intent.putExtra("url", urlPayment);
                                    intent.putExtra("type", typeCode);
                                    intent.putExtra("InvoiceNumber", invoiceNumber);
                                    activity.startActivityForResult(intent, typeCode);
                                } else {
                                    Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }
                                // Here the listener is notified whenever a URL came back, even
                                // when isSuccess is false. The branch below KitKat notifies it
                                // only on success.
                                if (listener != null) {
                                    listener.onPurchaseStarted();
                                }
                            } else {
                                // When mPayPayment is null, reading its message throws, and the
                                // catch shows the generic "Cannot Get Service URL" text instead.
                                try {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : " + mPayPayment.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            // Older devices open the URL in whatever activity handles ACTION_VIEW.
                            // No result comes back, so no request code or invoice number is
                            // attached.
                            if ((mPayPayment != null) && (!TextUtils.isEmpty(mPayPayment.getResult().getUrl()))) {

                                if (mPayPayment.getResult().isSuccess()) {
                                    Uri uri = Uri.parse(mPayPayment.getResult().getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);

                                    if (listener != null) {
                                        listener.onPurchaseStarted();
                                    }
                                } else {
                                    Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                try {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : " + mPayPayment.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }

                    @Override
                    public void onComplete(MPayPaymentCore mPayPayment) {
                        Log.d("20210514", purchaseTag + "purchaseMPayPayment onComplete");
                        dismissProgress();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if ((mPayPayment != null) && (!TextUtils.isEmpty(mPayPayment.getResult().getUrl()))) {

                                if (mPayPayment.getResult().isSuccess()) {
                                    String urlPayment = mPayPayment.getResult().getUrl();
                                    String invoiceNumber = mPayPayment.getResult().getInvoiceNumber();
                                    Intent intent = new Intent(activity, BuyWebMainView.class);
                                    intent.putExtra("key_callback_url", callback_url);
                                    intent.putExtra("url", urlPayment);
                                    intent.putExtra("type", typeCode);
                                    intent.putExtra("InvoiceNumber", invoiceNumber);
                                    activity.startActivityForResult(intent, typeCode);
                                } else {
                                    Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }
                                if (listener != null) {
                                    listener.onPurchaseStarted();
                                }
                            } else {
                                try {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : " + mPayPayment.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            if ((mPayPayment != null) && (!TextUtils.isEmpty(mPayPayment.getResult().getUrl()))) {

                                if (mPayPayment.getResult().isSuccess()) {
                                    Uri uri = Uri.parse(mPayPayment.getResult().getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);

                                    if (listener != null) {
                                        listener.onPurchaseStarted();
                                    }
                                } else {
                                    Toast.makeText(activity, "MPAY_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                try {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : " + mPayPayment.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "MPAY_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                    // Shows the error text only when it is present and non-empty. Otherwise the
                    // dialog simply closes with no message.
                    @Override
                    public void onError(@NotNull ApiError error) {

                        dismissProgress();

                        if ((error != null) && (!TextUtils.isEmpty(error.getMessage()))) {
                            Log.d("20210514", purchaseTag + "purchaseMPayPayment onError");
                            DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });

    }

    /**
     * type is the payType string and type2 the method code. type2 picks the gateway endpoint.
     * Every successful response opens BuyWebMainView with BUQO_RESULT_URL and request code
     * PAY_CODE_202, whatever value startPurchase put in paymentType.
     */
    private void purchasePhilippine(final String type, final String type2) {
        this.showProgressDialog(PAY_CODE_4);
        List<PayItemInfo> sortedPayItems = new ArrayList<>(this.payItems.size());
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        String url = "";
        // The switch compares exactly. type2 must be "CC", "PP" or "CS" in that case for an
        // endpoint to be chosen; any other value is sent with an empty url.
        switch (type2) {
            case METHOD_CC:
                url = "http://dragonpay-gateway.example/payment/creditcard/request/";
                break;
            case METHOD_PP:
                url = "http://dragonpay-gateway.example/payment/paypal/request/";
                break;
            case METHOD_CS:
                url = "http://dragonpay-gateway.example/payment/other/request/";
                break;
        }

        // The method code and the payType are sent as separate arguments, with the total as a
        // string and BUQO_RESULT_URL as the callback.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentShoppingCart(
                url,
                ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(),
                type2,
                Float.toString(this.totalPrice),
                BUQO_RESULT_URL,
                sortedPayItems,
                type,
                new ApiCallback<PaymentResultCore>() {
                    @Override
                    public void onCachingBody(PaymentResultCore paymentResult) {
                        Log.d("20210514", purchaseTag + "purchasePhilippine onCachingBody");
                        dismissProgress();
                        if (paymentResult.getResult().isSuccess()) {
                            String url = paymentResult.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", BUQO_RESULT_URL);
                            intent.putExtra("url", url);
                            intent.putExtra("type", PAY_CODE_202);
                            activity.startActivityForResult(intent, PAY_CODE_202);

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            Log.d("20210514", purchaseTag + "purchasePhilippine onComplete");
                            Toast.makeText(activity, paymentResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(PaymentResultCore paymentResult) {
                        Log.d("20210514", purchaseTag + "purchasePhilippine onComplete");
                        dismissProgress();
                        if (paymentResult.getResult().isSuccess()) {
                            String url = paymentResult.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", BUQO_RESULT_URL);
                            intent.putExtra("url", url);
                            intent.putExtra("type", PAY_CODE_202);
                            activity.startActivityForResult(intent, PAY_CODE_202);

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            Toast.makeText(activity, paymentResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                        Log.d("20210514", purchaseTag + "purchasePhilippine onError");
                        dismissProgress();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Sends the cart with the method code to the purchase API, and paysbuyCallback handles the
     * reply. That callback uses the paymentType field, 102 for CC or 101 for CS, as the request
     * code, so startPurchase must set it before this runs.
     */
    private void purchaseWebTh(String type2) {
        this.showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>(this.payItems.size());
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        // The total is sent as a string and type2 as the method. The session token authenticates
        // the call.
        AuthCall<PaysbuyRequestInfo> api = AccountManager.getInstance().getPurchaseApi()
                .requestPurchaseWithMethod(ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(), Float.toString(this.totalPrice), sortedPayItems, type2);
        api.setCallback(paysbuyCallback);
        api.execute(activity);
    }

    /**
     * Always uses request code PAY_CODE_105. Its callback URL and the way the page is opened
     * switch on KitKat, as in purchaseMPay, and the method list is looked up by the payType string
     * passed in.
     */
    private void purchaseThai123(String type) {
        this.showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        String callbackUrl;
        // Below KitKat the scheme-prefixed finish URL is needed because the page opens outside the
        // app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            callbackUrl = ON_PURCHASE_FINISH_123_URL;
        } else {
            callbackUrl = PAYMENT_123_RESULT_URL;
        }

        final String callback_url = callbackUrl;
        final int typeCode = PAY_CODE_105;

        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
        String userId = String.valueOf(authorInfo.getNumericId());
        String userToken = authorInfo.getAccessToken();
        List<String> paymentMethods = new ArrayList<>();
        PaymentMethodInfo methodInfo = DialogHost.Companion.getPaymentMethods().get(type);
        if (methodInfo != null) {
            paymentMethods.add(methodInfo.getCode());
        }
        // The same argument order as the MPay request, minus the separate method code.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPayment123(
                ApiConstants.appId,
                userId,
                userToken,
                callback_url,
                Float.toString(this.totalPrice),
                sortedPayItems,
                paymentMethods,
                new ApiCallback<Payment123Core>() {
                    @Override
                    public void onCachingBody(Payment123Core payment123) {
                        Log.d("20210514", purchaseTag + "purchaseThai_123_Payment onCachingBody");
                        dismissProgress();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if ((payment123 != null) && (!TextUtils.isEmpty(payment123.getResult().getUrl()))) {
                                if (payment123.getResult().isSuccess()) {
                                    String urlPayment = payment123.getResult().getUrl();
                                    String invoiceNumber = payment123.getResult().getInvoiceNumber();
                                    Intent intent = new Intent(activity, BuyWebMainView.class);
                                    intent.putExtra("key_callback_url", callback_url);
                                    intent.putExtra("url", urlPayment);
                                    intent.putExtra("type", typeCode);
                                    intent.putExtra("InvoiceNumber", invoiceNumber);
                                    // PAY_CODE_105 is both the request code and the "type" extra,
                                    // and the invoice number travels with the intent.
                                    activity.startActivityForResult(intent, typeCode);
                                } else {
                                    Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }
                                if (listener != null) {
                                    listener.onPurchaseStarted();
                                }
                            } else {
                                try {
                                    Toast.makeText(activity, "123_PAYMENT Error : " + payment123.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            if ((payment123 != null) && (!TextUtils.isEmpty(payment123.getResult().getUrl()))) {

                                if (payment123.getResult().isSuccess()) {
                                    Uri uri = Uri.parse(payment123.getResult().getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);

                                    if (listener != null) {
                                        listener.onPurchaseStarted();
                                    }
                                } else {
                                    Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                try {
                                    Toast.makeText(activity, "123_PAYMENT Error : " + payment123.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }

                    @Override
                    public void onComplete(Payment123Core payment123) {
                        Log.d("20210514", purchaseTag + "purchaseThai_123_Payment onComplete");
                        dismissProgress();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            if ((payment123 != null) && (!TextUtils.isEmpty(payment123.getResult().getUrl()))) {
                                if (payment123.getResult().isSuccess()) {
                                    String urlPayment = payment123.getResult().getUrl();
                                    String invoiceNumber = payment123.getResult().getInvoiceNumber();
                                    Intent intent = new Intent(activity, BuyWebMainView.class);
                                    intent.putExtra("key_callback_url", callback_url);
                                    intent.putExtra("url", urlPayment);
                                    intent.putExtra("type", typeCode);
                                    intent.putExtra("InvoiceNumber", invoiceNumber);
                                    activity.startActivityForResult(intent, typeCode);
                                } else {
                                    Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }
                                if (listener != null) {
                                    listener.onPurchaseStarted();
                                }
                            } else {
                                try {
                                    Toast.makeText(activity, "123_PAYMENT Error : " + payment123.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        } else {
                            if ((payment123 != null) && (!TextUtils.isEmpty(payment123.getResult().getUrl()))) {

                                if (payment123.getResult().isSuccess()) {
                                    Uri uri = Uri.parse(payment123.getResult().getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);

                                    if (listener != null) {
                                        listener.onPurchaseStarted();
                                    }
                                } else {
                                    Toast.makeText(activity, "123_PAYMENT : Return Data Not Success", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                try {
                                    Toast.makeText(activity, "123_PAYMENT Error : " + payment123.getResult().getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    Toast.makeText(activity, "123_PAYMENT Error : Cannot Get Service URL", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "purchaseThai_123_Payment onError");
                        dismissProgress();
                        if ((error != null) && (!TextUtils.isEmpty(error.getMessage())))
                            DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * The method list is keyed by the payType string startPurchase received, such as
     * "COUNTER_SERVICE" in whatever case the caller used. A missing entry sends an empty list.
     * Success opens BuyWebMainView with request code PAY_CODE_103.
     */
    private void purchaseCounterService711(String type) {
        this.showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>(this.payItems.size());
        List<String> paymentMethods = new ArrayList<>();
        PaymentMethodInfo methodInfo = DialogHost.Companion.getPaymentMethods().get(type);
        if (methodInfo != null) {
            paymentMethods.add(methodInfo.getCode());
        }

        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        // Authenticates with the session token, not the AuthorInfo token used by the MPay, 123,
        // Omise and PayPlus requests.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentCounterService711ShoppingCart(
                ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(),
                Float.toString(this.totalPrice),
                COUNTER_SERVICE_711_RESULT_URL,
                sortedPayItems,
                paymentMethods,
                new ApiCallback<PaymentResultCore>() {
                    @Override
                    public void onCachingBody(PaymentResultCore paymentResult) {
                        Log.d("20210514", purchaseTag + "purchaseThai_711 onCachingBody");
                        dismissProgress();
                        if (paymentResult.getResult().isSuccess()) {
                            String url = paymentResult.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", COUNTER_SERVICE_711_RESULT_URL);
                            intent.putExtra("url", url);
                            intent.putExtra("type", PAY_CODE_103);
                            activity.startActivityForResult(intent, PAY_CODE_103);
                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            Log.d("20210514", purchaseTag + "purchaseThai_711 onCachingBody");
                            Toast.makeText(activity, paymentResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(PaymentResultCore core) {
                        Log.d("20210514", purchaseTag + "purchaseThai_711 onComplete");
                        for (int i = 0; i < payItems.size(); i++) {
                            Log.d("20210514", "================ " + i + " ================: ");
                            Log.d("20210514", "mListPaymentInfos: " + payItems.get(i).getPrice());
                        }

                        dismissProgress();
                        if (core.getResult().isSuccess()) {
                            String url = core.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", COUNTER_SERVICE_711_RESULT_URL);
                            intent.putExtra("url", url);
                            intent.putExtra("type", PAY_CODE_103);
                            activity.startActivityForResult(intent, PAY_CODE_103);
                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            Log.d("20210514", purchaseTag + "purchaseThai_711 onComplete");
                            Toast.makeText(activity, core.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "purchaseThai_711 onError");
                        dismissProgress();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Sends AIRPAY_RESULT_URL and opens any returned URL with ACTION_VIEW, so no activity result
     * comes back to this class. The method list is keyed by the payType string.
     */
    private void purchaseAirPay(String type) {
        showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
        String userId = String.valueOf(authorInfo.getNumericId());
        String userToken = authorInfo.getAccessToken();
        List<String> paymentMethods = new ArrayList<>();
        PaymentMethodInfo methodInfo = DialogHost.Companion.getPaymentMethods().get(type);
        if (methodInfo != null) {
            paymentMethods.add(methodInfo.getCode());
        }
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentAirPay(
                ApiConstants.appId,
                userId,
                userToken,
                AIRPAY_RESULT_URL,
                Float.toString(this.totalPrice),
                sortedPayItems,
                paymentMethods,
                new ApiCallback<AirPayPaymentCore>() {
                    @Override
                    public void onCachingBody(AirPayPaymentCore airPayPayment) {
                        Log.d("20210514", purchaseTag + "purchaseThai_AirPay onCachingBody");
                        dismissProgress();
                        // With a non-empty URL the listener is notified even when isSuccess is
                        // false. A null response or an empty URL shows a fixed toast and skips the
                        // listener.
                        if ((airPayPayment != null) && (!TextUtils.isEmpty(airPayPayment.getResult().getUrl()))) {

                            if (airPayPayment.getResult().isSuccess()) {
                                Uri uri = Uri.parse(airPayPayment.getResult().getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, "AIRPAY : Return Data Not Success", Toast.LENGTH_LONG).show();
                            }

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }

                        } else {
                            Toast.makeText(activity, "AIRPAY : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onComplete(AirPayPaymentCore airPayPayment) {
                        Log.d("20210514", purchaseTag + "purchaseThai_AirPay onComplete");
                        dismissProgress();
                        if ((airPayPayment != null) && (!TextUtils.isEmpty(airPayPayment.getResult().getUrl()))) {

                            if (airPayPayment.getResult().isSuccess()) {
                                Uri uri = Uri.parse(airPayPayment.getResult().getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, "AIRPAY : Return Data Not Success", Toast.LENGTH_LONG).show();
                            }

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }

                        } else {
                            Toast.makeText(activity, "AIRPAY : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "purchaseThai_AirPay onError");
                        dismissProgress();
                        if ((error != null) && (!TextUtils.isEmpty(error.getMessage()))) {
                            DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                        }

                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Fixed callback OMISE_RESULT_URL and request code PAY_CODE_104. The page opens in
     * BuyWebMainView with the invoice number on every Android version.
     */
    private void purchaseOmise(String type) {
        showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        final String callbackUrl = OMISE_RESULT_URL;
        final int typeCode = PAY_CODE_104;

        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
        String userId = String.valueOf(authorInfo.getNumericId());
        String userToken = authorInfo.getAccessToken();
        List<String> paymentMethods = new ArrayList<>();
        PaymentMethodInfo methodInfo = DialogHost.Companion.getPaymentMethods().get(type);
        if (methodInfo != null) {
            paymentMethods.add(methodInfo.getCode());
        }
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentOMISE(
                ApiConstants.appId,
                userId,
                userToken,
                callbackUrl,
                Float.toString(this.totalPrice),
                sortedPayItems,
                paymentMethods,
                new ApiCallback<OMISEPaymentCore>() {
                    @Override
                    public void onCachingBody(OMISEPaymentCore omisePayment) {
                        Log.d("20210514", purchaseTag + "purchaseThai_OMISE onCachingBody");
                        dismissProgress();
                        // The listener fires whenever a URL came back, even if isSuccess is false.
                        // Only a missing or empty URL skips it.
                        if ((omisePayment != null) && (!TextUtils.isEmpty(omisePayment.getResult().getUrl()))) {

                            if (omisePayment.getResult().isSuccess()) {
                                String urlPayment = omisePayment.getResult().getUrl();
                                String invoiceNumber = omisePayment.getResult().getInvoiceNumber();
                                Intent intent = new Intent(activity, BuyWebMainView.class);
                                intent.putExtra("key_callback_url", callbackUrl);
                                intent.putExtra("url", urlPayment);
                                intent.putExtra("type", typeCode);
                                intent.putExtra("InvoiceNumber", invoiceNumber);
                                activity.startActivityForResult(intent, typeCode);
                            } else {
                                Toast.makeText(activity, "OMISE : Return Data Not Success", Toast.LENGTH_LONG).show();
                            }

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }

                        } else {
                            Toast.makeText(activity, "OMISE : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(OMISEPaymentCore omisePayment) {
                        Log.d("20210514", purchaseTag + "purchaseThai_OMISE onComplete");
                        dismissProgress();
                        if ((omisePayment != null) && (!TextUtils.isEmpty(omisePayment.getResult().getUrl()))) {

                            if (omisePayment.getResult().isSuccess()) {
                                String urlPayment = omisePayment.getResult().getUrl();
                                String invoiceNumber = omisePayment.getResult().getInvoiceNumber();
                                Intent intent = new Intent(activity, BuyWebMainView.class);
                                intent.putExtra("key_callback_url", callbackUrl);
                                intent.putExtra("url", urlPayment);
                                intent.putExtra("type", typeCode);
                                intent.putExtra("InvoiceNumber", invoiceNumber);
                                activity.startActivityForResult(intent, typeCode);
                            } else {
                                Toast.makeText(activity, "OMISE : Return Data Not Success", Toast.LENGTH_LONG).show();
                            }

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }

                        } else {
                            Toast.makeText(activity, "OMISE : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "purchaseThai_OMISE onError");
                        dismissProgress();
                        if ((error != null) && (!TextUtils.isEmpty(error.getMessage()))) {
                            DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Fixed callback PAYPLUS_RESULT_URL. The page opens in BuyWebMainView with the invoice number.
     */
    private void purchasePayPlus(String type) {
        showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        final String callbackUrl = PAYPLUS_RESULT_URL;
        // Request code 107 is used here even though startPurchase sets the paymentType field to
        // 106 for this path. onActivityResult must handle 107.
        final int typeCode = PAY_CODE_107;

        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
        String userId = String.valueOf(authorInfo.getNumericId());
        String userToken = authorInfo.getAccessToken();
        List<String> paymentMethods = new ArrayList<>();
        PaymentMethodInfo methodInfo = DialogHost.Companion.getPaymentMethods().get(type);
        if (methodInfo != null) {
            paymentMethods.add(methodInfo.getCode());
        }
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPayPlus(
                ApiConstants.appId,
                userId,
                userToken,
                callbackUrl,
                Float.toString(this.totalPrice),
                sortedPayItems,
                paymentMethods,
                new ApiCallback<PayplusPaymentCore>() {
                    @Override
                    public void onCachingBody(PayplusPaymentCore payPlusPayment) {
                        Log.d("20210514", purchaseTag + "purchaseThai_PayPlus onCachingBody");
                        dismissProgress();
                        if ((payPlusPayment != null) && (!TextUtils.isEmpty(payPlusPayment.getResult().getUrl()))) {

                            if (payPlusPayment.getResult().isSuccess()) {
                                String urlPayment = payPlusPayment.getResult().getUrl();
                                String invoiceNumber = payPlusPayment.getResult().getInvoiceNumber();
                                Intent intent = new Intent(activity, BuyWebMainView.class);
                                intent.putExtra("key_callback_url", callbackUrl);
                                intent.putExtra("url", urlPayment);
                                intent.putExtra("type", typeCode);
                                intent.putExtra("InvoiceNumber", invoiceNumber);
                                activity.startActivityForResult(intent, typeCode);
                            } else {
                                Toast.makeText(activity, "PAYPLUS : Return Data Not Success", Toast.LENGTH_LONG).show();
                            }

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }

                        } else {
                            Toast.makeText(activity, "PAYPLUS : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(PayplusPaymentCore payPlusPayment) {
                        Log.d("20210514", purchaseTag + "purchaseThai_PayPlus onComplete");
                        dismissProgress();
                        if ((payPlusPayment != null) && (!TextUtils.isEmpty(payPlusPayment.getResult().getUrl()))) {

                            if (payPlusPayment.getResult().isSuccess()) {
                                String urlPayment = payPlusPayment.getResult().getUrl();
                                String invoiceNumber = payPlusPayment.getResult().getInvoiceNumber();
                                Intent intent = new Intent(activity, BuyWebMainView.class);
                                intent.putExtra("key_callback_url", callbackUrl);
                                intent.putExtra("url", urlPayment);
                                intent.putExtra("type", typeCode);
                                intent.putExtra("InvoiceNumber", invoiceNumber);
                                activity.startActivityForResult(intent, typeCode);
                            } else {
                                Toast.makeText(activity, "PAYPLUS : Return Data Not Success", Toast.LENGTH_LONG).show();
                            }

                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }

                        } else {
                            Toast.makeText(activity, "PAYPLUS : Error Cannot Get Service URL", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "purchaseThai_PayPlus onComplete");
                        dismissProgress();
                        if ((error != null) && (!TextUtils.isEmpty(error.getMessage()))) {
                            DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Sends the cart to a fixed gateway endpoint with FIRSTNEWS_RESULT_URL as the callback.
     * Success opens BuyWebMainView with request code PAY_CODE_301 and no "type" extra.
     */
    private void purchaseVietnam(final String type, final String type2) {
        this.showProgressDialog(PAY_CODE_4);
        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            // A null entry stops the flow before any request: a toast is shown, the dialog closed,
            // and nothing is sent. Items already copied are dropped.
            if (item == null) {
                Toast.makeText(activity, "No price list", Toast.LENGTH_LONG).show();
                this.dismissProgress();
                return;
            } else if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentShoppingCart(
                "http://nganloung-gateway.example/vn/payment/nganloung/request",
                ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken(),
                type2,
                Float.toString(this.totalPrice),
                PurchaseManager.FIRSTNEWS_RESULT_URL,
                sortedPayItems,
                type,
                new ApiCallback<PaymentResultCore>() {
                    @Override
                    public void onCachingBody(PaymentResultCore paymentResult) {
                        Log.d("20210514", purchaseTag + "purchaseVietnam onCachingBody");
                        dismissProgress();
                        if (paymentResult.getResult().isSuccess()) {
                            String url = paymentResult.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", PurchaseManager.FIRSTNEWS_RESULT_URL);
                            intent.putExtra("url", url);
                            // Only the callback URL and page URL are put on the intent, so
                            // BuyWebMainView gets no "type" value from this flow.
                            activity.startActivityForResult(intent, PAY_CODE_301);
                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            Toast.makeText(activity, paymentResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(PaymentResultCore paymentResult) {
                        Log.d("20210514", purchaseTag + "purchaseVietnam onComplete");
                        dismissProgress();
                        if (paymentResult.getResult().isSuccess()) {
                            String url = paymentResult.getResult().getUrl();
                            Intent intent = new Intent(activity, BuyWebMainView.class);
                            intent.putExtra("key_callback_url", PurchaseManager.FIRSTNEWS_RESULT_URL);
                            intent.putExtra("url", url);
                            activity.startActivityForResult(intent, PAY_CODE_301);
                            if (listener != null) {
                                listener.onPurchaseStarted();
                            }
                        } else {
                            Toast.makeText(activity, paymentResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Log.d("20210514", purchaseTag + "purchaseVietnam onError");
                        dismissProgress();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Sends the cart with both tokens and the static FragmentTabs.lastUrl. Success only closes the
     * dialog. No page is opened and the listener is not notified, while a failed result shows the
     * server's message.
     */
    private void purchaseSmartClaim(String smartAccessToken, String melnevexAccessToken) {
        showProgressDialog(PAY_CODE_4);

        List<PayItemInfo> sortedPayItems = new ArrayList<>(this.payItems.size());
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        // The session token goes first and the SMART token second, the reverse of this method's
        // parameter order.
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestSmartClaimWithAccessToken(
                melnevexAccessToken,
                smartAccessToken,
                FragmentTabs.lastUrl,
                Float.toString(this.totalPrice),
                sortedPayItems,
                new ApiCallback<SmartClaimCore>() {
                    @Override
                    public void onCachingBody(SmartClaimCore data) {
                        dismissProgress();
                        if (!data.getResult().isSuccess()) {
                            Log.d("20210514", purchaseTag + "requestClaimWithAccessToken onCachingBody");
                            Toast.makeText(activity, data.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(SmartClaimCore data) {
                        dismissProgress();
                        if (!data.getResult().isSuccess()) {
                            Log.d("20210514", purchaseTag + "requestClaimWithAccessToken onComplete");
                            Toast.makeText(activity, data.getResult().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        dismissProgress();
                        Toast.makeText(activity, "RequestClaimWithAccessToken Fail.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Safe to call more than once. Clearing the field makes a second call, for example from both
     * onCachingBody and onComplete, do nothing.
     */
    public void dismissProgress() {
        // Dialog calls are skipped while the activity is finishing or missing. In that case
        // progressDialog keeps its reference.
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }
    }


    /**
     * Reply handler for purchaseWebTh. It reads only getData() and its isIssucess flag. On success
     * the reference string is appended as a query parameter to a fixed payment page URL, which
     * opens in BuyWebMainView.
     */
    private AuthResponseCallback<PaysbuyRequestInfo> paysbuyCallback = new AuthResponseCallback<PaysbuyRequestInfo>() {
        @Override
        public void onResult(ApiResponse<PaysbuyRequestInfo> response) {
            dismissProgress();
            if (response.getData().isIssucess()) {
                String url = "https://www.paysbuy.com/api_payment/paynow.aspx?refid=" + response.getData().getRefString();
                Intent intent = new Intent(activity, BuyWebMainView.class);
                intent.putExtra("url", url);
                // The request code is the paymentType field as set by startPurchase, 102 for CC or
                // 101 for CS. No key_callback_url extra is attached here.
                activity.startActivityForResult(intent, paymentType);

                if (listener != null) {
                    listener.onPurchaseStarted();
                }

            } else {
                Log.d("20210514", purchaseTag + "ObRequestListener<PaysbuyRequestInfo> onError");
                // The failure text comes from the response data and is shown briefly.
                Toast.makeText(activity, response.getData().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Adds content to the user's library through a separate API client and reports through the
     * given callback. A response whose data says success calls onSuccess; any other response shows
     * a toast and calls onFailure.
     */
    public void addToLibrary(String contentId, final PurchaseCallback callback) {
        this.showProgressDialog(PAY_CODE_4);
        ApiClient.Companion.getInstance().getLibraryApi().addToLibrary(
                ClientMeService.getInstance().getSession().getAccount().getAuthorInfo(),
                contentId,
                2,
                new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onComplete(AudioItemResponse response) {
                        dismissProgress();
                        if (response.getData().isSuccess()) {
                            callback.onSuccess();
                        } else {
                            Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onCachingBody(AudioItemResponse response) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Builds one PayItemInfo from the price item and the int argument, then buys it alone through
     * purchaseSingle. The cart and total held by startPurchase are not used. The dialog opened
     * here is closed by purchaseSingle's result handler.
     */
    public void purchaseItem(PriceItemInfo item, int i, final PurchaseCallback callback) {
        this.showProgressDialog(PAY_CODE_4);
        // Subscription issues take priority over content type. A SKILLLANE item that is also a
        // subscription issue is sent as SUBSCRIBE_TYPE, and anything else becomes BOOK_TYPE.
        String type = item.isSubscriptionIssues() ? PurchaseManager.SUBSCRIBE_TYPE : item.getContentType() == ContentType.SKILLLANE ? PurchaseManager.SKILLLANE_TYPE : PurchaseManager.BOOK_TYPE;
        PayItemInfo info = new PayItemInfo(item.getPurchaseCode(), i, type, item.getPrice(), item.getTitle(), item.getIssueCode());
        purchaseSingle(info, callback);
    }

    /**
     * Public, but reads payItems and totalPrice, so startPurchase must have filled them first.
     * Sends ON_PURCHASE_FINISH_URL as the callback and opens the returned request URL with
     * ACTION_VIEW.
     */
    public void purchaseIpay() {
        this.showProgressDialog(PAY_CODE_4);
        List<PayItemInfo> sortedPayItems = new ArrayList<>();
        for (PayItemInfo item : this.payItems) {
            if (item.getIssueCount() == 1) {
                sortedPayItems.add(0, item);
            } else {
                sortedPayItems.add(item);
            }
        }

        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getAuthorInfo();
        String userId = String.valueOf(authorInfo.getNumericId());
        String userToken = authorInfo.getAccessToken();
        NewObService.Companion.getInstance().getObServicePaymentAPI().requestPaymentWithIpay(
                ApiConstants.appId,
                userId,
                userToken,
                ON_PURCHASE_FINISH_URL,
                Float.toString(this.totalPrice),
                sortedPayItems,
                new ApiCallback<iPayPaymentCore>() {
                    @Override
                    public void onCachingBody(iPayPaymentCore iPayPayment) {
                        Log.d("20210514", purchaseTag + "purchaseMalaysiaIpay onCachingBody");
                        dismissProgress();
                        // The page opens only if the response, its success flag, its data and the
                        // data's success flag all check out. Any other outcome just closes the
                        // dialog with no message.
                        if (iPayPayment != null) {
                            if (iPayPayment.isSuccess()) {
                                if ((iPayPayment.getData() != null)) {
                                    if (iPayPayment.getData().isSuccess()) {
                                        Uri uri = Uri.parse(iPayPayment.getData().getRequestPaymentUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                        if (listener != null) {
                                            listener.onPurchaseStarted();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete(iPayPaymentCore iPayPayment) {
                        Log.d("20210514", purchaseTag + "purchaseMalaysiaIpay onComplete");
                        dismissProgress();
                        if (iPayPayment != null) {
                            if (iPayPayment.isSuccess()) {
                                if ((iPayPayment.getData() != null)) {
                                    if (iPayPayment.getData().isSuccess()) {
                                        Uri uri = Uri.parse(iPayPayment.getData().getRequestPaymentUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        activity.startActivity(intent);
                                        if (listener != null) {
                                            listener.onPurchaseStarted();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        dismissProgress();
                        if ((error != null) && (!TextUtils.isEmpty(error.getMessage()))) {
                            Log.d("20210514", purchaseTag + "purchaseMalaysiaIpay onError");
                            DialogHelper.showMessage(activity, error.getMessage(), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Entry point for a cart checkout. payType selects the flow, type2 the method within it, and
     * the match is case-insensitive. A payType or type2 that no branch accepts does nothing: no
     * dialog and no request. The listener, items and total are stored even then.
     */
    public void startPurchase(String payType, float p, String type2, List<PayItemInfo> list, PurchaseListener listener) {
        this.listener = listener;
        // The list is copied item by item into the field, so the caller can reuse its own list
        // afterwards.
        this.payItems.clear();
        this.payItems.addAll(list);
        this.totalPrice = p;
        if (payType.equalsIgnoreCase("MPAY")) {
            if (type2.equalsIgnoreCase("MW")) {
                paymentType = PAY_CODE_151;
            } else if (type2.equalsIgnoreCase("MS")) {
                paymentType = PAY_CODE_152;
            } else if (type2.equalsIgnoreCase("MA")) {
                paymentType = PAY_CODE_153;
            } else if (type2.equalsIgnoreCase("MC")) {
                paymentType = PAY_CODE_154;
            } else if (type2.equalsIgnoreCase("MP")) {
                paymentType = PAY_CODE_155;
            }
            // MPAY passes the method code, not payType, so purchaseMPay looks up the method list
            // by that code. An unmatched code still reaches purchaseMPay.
            this.purchaseMPay(type2);
        } else if (payType.equalsIgnoreCase("AIRPAY")) {
            paymentType = PAY_CODE_106;
            // AIRPAY, PAYPLUS, COUNTER_SERVICE, OMISE and 123_PAYMENT pass payType itself, so
            // their method lists are keyed by that string.
            this.purchaseAirPay(payType);
        } else if (payType.equalsIgnoreCase("PAYPLUS")) {
            paymentType = PAY_CODE_106;
            this.purchasePayPlus(payType);
        } else if (payType.equalsIgnoreCase("WEB_TH")) {
            // Only CC and CS start a WEB_TH purchase. The code stored here becomes the request
            // code in paysbuyCallback.
            if (type2.equalsIgnoreCase(METHOD_CC)) {
                paymentType = PAY_CODE_102;
                purchaseWebTh(type2);
            } else if (type2.equalsIgnoreCase(METHOD_CS)) {
                paymentType = PAY_CODE_101;
                purchaseWebTh(type2);
            }
        } else if (payType.equalsIgnoreCase("COUNTER_SERVICE")) {
            if (type2.equalsIgnoreCase(METHOD_CS)) {
                paymentType = PAY_CODE_103;
                purchaseCounterService711(payType);
            }
        } else if (payType.equalsIgnoreCase("OMISE")) {
            if (type2.equalsIgnoreCase(METHOD_OM)) {
                paymentType = PAY_CODE_104;
                purchaseOmise(payType);
            }
        } else if (payType.equalsIgnoreCase("123_PAYMENT")) {
            if (type2.equalsIgnoreCase(METHOD_CS)) {
                paymentType = PAY_CODE_105;
                purchaseThai123(payType);
            }
        } else if (payType.equalsIgnoreCase("WEB_PHP")) {
            // The outer check already limits type2 to CC, CS or PP, so one inner branch always
            // sets paymentType before purchasePhilippine runs.
            if (type2.equalsIgnoreCase(METHOD_CC) || type2.equalsIgnoreCase(METHOD_CS) || type2.equalsIgnoreCase(METHOD_PP)) {
                if (type2.equalsIgnoreCase(METHOD_CC)) {
                    paymentType = PAY_CODE_202;
                } else if (type2.equalsIgnoreCase(METHOD_CS)) {
                    paymentType = PAY_CODE_201;
                } else if (type2.equalsIgnoreCase(METHOD_PP)) {
                    paymentType = PAY_CODE_206;
                }
                purchasePhilippine(payType, type2);
            }
        } else if (payType.equalsIgnoreCase("SMART")) {
            if (type2.equalsIgnoreCase(METHOD_SM)) {
                paymentType = PAY_CODE_203;
            } else if (type2.equalsIgnoreCase(METHOD_SC)) {
                paymentType = PAY_CODE_204;
            } else if (type2.equalsIgnoreCase(METHOD_TN)) {
                paymentType = PAY_CODE_205;
            }
            startSmartAirtime(paymentType);
        } else if (payType.equalsIgnoreCase("WEB_VN")) {
            paymentType = PAY_CODE_301;
            purchaseVietnam(payType, type2);
        } else if (payType.equalsIgnoreCase("WEB_MY")) {
            paymentType = PAY_CODE_403;
            // WEB_MY ignores type2 entirely.
            purchaseIpay();
        }
    }

    /**
     * Maps the three SMART codes to the product name sent with regular and one-time-click
     * payments: 203, 205 and 204 each have one name. Any other code, such as a paymentType left
     * from another flow, yields an empty string.
     */
    private String getSmartProductName(int paymentType) {
        if (paymentType == PAY_CODE_203) {
            return "smart";
        } else if (paymentType == PAY_CODE_205) {
            return "talkntext";
        } else if (paymentType == PAY_CODE_204) {
            return "sun";
        }
        return "";
    }
}
