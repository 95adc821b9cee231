/*
 * Routes one chosen price option from a price dialog to a purchase path and runs that path through
 * chained asynchronous server checks, dialogs and callbacks. addToCart is the entry point, and it
 * branches on content type and price item type. Store in-app items go to an eligibility check that
 * launches BuyActivity. Free items are claimed directly, items with an empty purchase method enter
 * the PaymentManager phone-number and OTP flow, and other items pass an eligibility check and are
 * placed in the shared DialogHost.CartManager cart. Instance fields carry state between steps:
 * purchaseCode and otpCode are written by earlier steps of the phone flow and read by later ones,
 * and one progressDialog is shared by showProgress and dismissProgress across callbacks.
 * Subclasses supply refreshCart, onPurchaseFinished and onLoginRequired, which the paths call when
 * an item is already owned, when a path ends, and when no user is logged in.
 */
package melnevex.libv3.pricedialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import common.util.callback.Callbacks.ResultCallback;
import androidx.annotation.NonNull;
import melnevex.lib.CommonUtils;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.PaymentManager;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.core.download.AudioDownloader;
import melnevex.lib.content.audio.AudioItem;
import melnevex.lib.core.download.DownloadListener;
import melnevex.lib.core.tracking.TrackingHelper;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.service.payment.otp.OtpData;
import melnevex.lib.ookbeeme.service.payment.otp.OtpResponse;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.ActionListener;
import melnevex.lib.ui.callback.PurchaseCallback;
import melnevex.lib.ui.listener.OtpCallback;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.WebViewFragment;
import melnevex.libv3.older.PurchaseManager;
import melnevex.libv3.service.session.PermissionRequest;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.service.shop.payment.PaymentResultCore;
import melnevex.libv3.service.shop.payment.PaymentResultInfo;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.test.PhoneVerifier;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.IntentUtils;
import melnevex.libv3.utilities.ResourceUtils;

/**
 * Abstract so that the hosting screen can react to outcomes through the three abstract hooks. One
 * instance is bound to one activity, one buy type and one PriceDialogInfo, and it keeps
 * per-attempt state in its fields across asynchronous callbacks.
 */
public abstract class AddToCartChecker {

    private SettingsStore sessionInfo;
    private FragmentActivity activity;
    /**
     * Dialog-level data shared by every price option: issue code, head code, magazine name, cover
     * and content type. The per-call PriceItemInfo describes the single option the user picked,
     * and many methods combine both.
     */
    private PriceDialogInfo priceInfo;
    /**
     * Integer compared against ContentType.getIntValue() to choose between the audio, SKILLLANE
     * and book paths. It is also forwarded to BuyActivity as the "buy_type" extra and to
     * TrackingHelper for the tracking action name.
     */
    private int buyType;

    /**
     * Created once per instance in the constructor. checkLoginThenBuy registers a PaymentCallback
     * on it, and the phone and OTP steps use it to send codes, verify numbers and confirm payment.
     */
    private PaymentManager paymentManager;
    /**
     * Null until checkLoginThenBuy passes its eligibility check and stores the chosen purchase
     * code here. It must be set before verifyPhoneThenDialog, checkPhonePaymentStatus or the phone
     * submit button run, because each of them passes this field to PaymentManager.
     */
    private String purchaseCode;
    /**
     * Written by the OTP dialog's confirm button and read by the Buy button of
     * showPaymentConfirmDialog. If the confirmation dialog is reached without the OTP dialog, it
     * holds whatever was last entered on this instance, or null if nothing was entered.
     */
    private String otpCode;

    /**
     * Assigned in showAisPhoneDialog before that dialog is shown. The phone input's text watcher
     * reads it, so the watcher only works once the assignment has happened.
     */
    private CheckBox agreeCheckBox;
    /**
     * Set on every addToCart call. After a successful free or direct purchase it decides whether
     * showPurchaseConfirmDialog follows the verification step.
     */
    private boolean showDialogAfterPurchase;
    /**
     * Created lazily by showProgress and kept afterwards. Because showProgress does nothing while
     * this field is non-null, a later call with a new message does not create or reshow a dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Stores the inputs and builds a PaymentManager bound to the same activity. No network work
     * starts until addToCart is called.
     */
    public AddToCartChecker(FragmentActivity activity, int buyType, PriceDialogInfo priceInfo) {
        this.activity = activity;
        this.buyType = buyType;
        this.paymentManager = new PaymentManager(activity);
        this.priceInfo = priceInfo;
    }

    /**
     * Builds the submit handler for the phone-entry dialog. A number that fails
     * CommonUtils.isValidMobile only produces a toast. A valid number is sent to
     * PaymentManager.verifyPhone with PHONE_VERIFY_TYPE and the purchaseCode stored earlier by
     * checkLoginThenBuy.
     */
    private View.OnClickListener createPhoneSubmitListener(final EditText mPhoneInputEditText,final AlertDialog alertDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNo = mPhoneInputEditText.getText().toString();
                if (!CommonUtils.isValidMobile(phoneNo)) {
                    Toast.makeText(activity, "invalid mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Please wait a moment.", Toast.LENGTH_SHORT).show();
                    paymentManager.verifyPhone(phoneNo, PaymentManager.PHONE_VERIFY_TYPE, purchaseCode);
                }
                // Runs after both branches, so the dialog closes even when the number was rejected
                // and the user must start again to retry.
                alertDialog.dismiss();
            }
        };
    }

    /**
     * Phone payment path for items whose purchase method is an empty string. First it registers a
     * callback that routes later PaymentManager events: an OTP request leads to
     * checkPaymentThenShowOtp, a confirm request leads to showPaymentConfirmDialog, and a settings
     * request turns syncing off. Then, if the phone is not yet verified, it asks the server
     * whether the product can be bought before any phone or OTP step starts.
     */
    private void checkLoginThenBuy(final PriceItemInfo priceItemInfo) {
        paymentManager.addCallback(new PaymentManager.PaymentCallback() {
            @Override
            public void onSettingsRequired() {
                SettingManager.getInstance().getSettings().setSyncing(false, false);
            }

            @Override
            public void onOtpRequired() {
                checkPaymentThenShowOtp(priceItemInfo);
            }

            @Override
            public void onConfirmRequired() {
                showPaymentConfirmDialog(priceItemInfo);
            }

            @Override
            public void onIdle() {

            }
        });

        // With an already verified phone the method stops here. The callback registered above
        // stays in place, so any further steps come only through those PaymentManager events.
        if (paymentManager.isPhoneVerified()){
            return;
        }

        checkCanPurchaseProduct(priceItemInfo.getPurchaseCode(), new ActionListener() {
            @Override
            public void onProceed() {
                // Stored before either branch because verifyPhoneThenDialog and the phone submit
                // listener read this field rather than taking the code as an argument.
                AddToCartChecker.this.purchaseCode = priceItemInfo.getPurchaseCode();

                // A known phone number skips phone entry and goes straight to the confirmation
                // dialog. The progress dialog left open by checkCanPurchaseProduct is closed
                // first; otherwise the flow sends an OTP or asks for a number.
                if (paymentManager.hasPhoneNumber()) {
                    dismissProgress();
                    showPaymentConfirmDialog(priceItemInfo);
                } else {
                    verifyPhoneThenDialog();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Claims a free item without payment, using one of three server checks. For audio, chosen by
     * buyType, the library check is followed by PurchaseManager.addToLibrary. For a price item
     * whose content type is SKILLLANE, the purchase service's checkCanPurchase is used. Any other
     * item goes through checkCanPurchaseProduct before completePurchase runs.
     */
    private void handleFreeItem(final PriceItemInfo priceItemInfo) {

        if (isAudioContent()) {
            checkAlreadyPurchased(priceInfo.getIssueCode(), new ActionListener() {
                @Override
                public void onProceed() {
                    purchaseViaOlderApi(priceItemInfo);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            if (priceItemInfo.getContentType()==ContentType.SKILLLANE) {
                showProgress(AppConfig.getInstance().getContext().getString(R.string.LOADING_MESSAGE));
                // The SKILLLANE check is keyed by the logged-in user's id, the app channel and the
                // dialog's issue code, not by the price option's purchase code.
                ApiClient.INSTANCE.getService().getPurchaseService()
                      .checkCanPurchase(
                            ClientMeService.getInstance().getSession().getUserInfo().getProfile().getUserId(),
                            ApiConstants.APP_CHANNEL,
                            priceInfo.getIssueCode(),
                            new ApiCallback<ValueBooleanCore>() {
                                @Override
                                public void onComplete(ValueBooleanCore core) {
                                    // The progress dialog is closed before branching. Either
                                    // completePurchase follows, or the user sees an "already
                                    // purchase" message and the host refreshes its cart.
                                    dismissProgress();
                                    if (core.getData().getValue()){
                                        completePurchase(priceItemInfo);
                                    }else {
                                        DialogHelper.showMessage(activity,"already purchase",Toast.LENGTH_LONG);
                                        refreshCart();
                                    }
                                }

                                @Override
                                public void onError(@NonNull ApiError mError) {
                                    // An error only closes the progress dialog. No message is
                                    // shown and no hook is called on this branch.
                                    dismissProgress();
                                }

                                @Override
                                public void onCachingBody(ValueBooleanCore mCachedernal) {

                                }

                                @Override
                                public void onTokenExpired(@NonNull String mToken) {

                                }
                            });
            } else {
                checkCanPurchaseProduct(priceItemInfo.getPurchaseCode(), new ActionListener() {
                    @Override
                    public void onProceed() {
                        completePurchase(priceItemInfo);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Opens the cart dialog with an empty fragment tag when DialogHost.CartManager holds items;
     * otherwise it only shows a toast. The cart is static, so it holds whatever earlier checkers
     * added as well as this one's items.
     */
    private void showCart() {
        if (DialogHost.CartManager.getItems().isEmpty()) {
            Toast.makeText(activity, "Your Shopping Cart is empty.", Toast.LENGTH_SHORT).show();
        } else{
            DialogHost.newInstance().show(activity.getSupportFragmentManager(),"");
        }
    }

    /**
     * Reports whether the chosen option is already in the shared cart. A cart entry matches when
     * its purchase code is equal, or when both its issue code and issue count are equal. Example:
     * a cart entry with purchase code "A", issue "X" and count 3 matches an option with code "B",
     * issue "X" and count 3, but not one with code "B", issue "X" and count 1.
     */
    private boolean isInCart(PriceItemInfo priceItemInfo) {
        if (DialogHost.CartManager.getItems().isEmpty()) {
            return false;
        }

        String purchaseCode = priceItemInfo.getPurchaseCode();
        String issueCode = priceItemInfo.getIssueCode();

        for (DialogHost.CartItemSource source : DialogHost.CartManager.getItems()) {
            // On a purchase code match the inner test is skipped and the method returns true. On a
            // mismatch the entry can still match through issue code and count.
            if (!source.getPurchaseCode().equals(purchaseCode)) {
                if (!source.getIssueCode().equals(issueCode) || source.getIssueCount()!=priceItemInfo.getIssueCount())
                    continue;
            }
            return true;
        }

        return false;
    }


    /**
     * Shows progress and asks the library service, using the session token, whether the issue can
     * still be bought. A purchasable answer calls onProceed. Otherwise the user sees "already
     * purchase", the host refreshes its cart and onCancel is called. On an error the listener is
     * not called at all; the host's onPurchaseFinished runs instead and the error message is shown
     * with "!!" appended.
     */
    private void checkAlreadyPurchased(String issueCode, final ActionListener actionListener) {
        showProgress(AppConfig.getInstance().getContext().getString(R.string.LOADING_MESSAGE));
        ApiClient.INSTANCE.getService().getLibraryService().checkAlreadyPurchased
            (ClientMeService.getInstance().getSession().getUserInfo().getToken(),
                issueCode,
                new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onComplete(AudioItemResponse core) {
                        dismissProgress();
                        if (core.getData().isPurchasable()) {
                           actionListener.onProceed();
                        } else {
                            DialogHelper.showMessage(activity,"already purchase",Toast.LENGTH_LONG);
                            refreshCart();
                            actionListener.onCancel();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError mError) {
                        // The host is told the attempt ended before the progress dialog closes and
                        // the toast appears.
                        onPurchaseFinished();
                        dismissProgress();
                        Toast.makeText(activity, mError.getMessage().toString() + "!!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(AudioItemResponse mCachedernal) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String mToken) {

                    }
                });
    }

    /**
     * Audio in-app path. It runs the same library purchasability check as checkAlreadyPurchased,
     * but with its own LoadingDialog instead of the shared progress dialog. Each outcome is
     * reported to the server through UserPurchaseLogInfo with the RESPONSE_CANPURCHASE action.
     * Only a purchasable answer opens the store purchase through startBuyActivity.
     */
    private void checkAudioInAppPurchase(final PriceItemInfo priceItemInfo) {
        final String issueCode = priceInfo.getIssueCode();
        final String purchaseCode = priceItemInfo.getPurchaseCode();

        final LoadingDialog lLoadingDialog = new LoadingDialog(activity);
        lLoadingDialog.setup(false,
                ResourceUtils.getLocalizedString(activity, R.string.LOADING_TITLE));

        ApiClient.INSTANCE.getService().getLibraryService().checkAlreadyPurchased
            (ClientMeService.getInstance().getSession().getUserInfo().getToken(),
                issueCode,
                new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onComplete(AudioItemResponse core) {
                        // The log entry is built before the outcome is known, so both branches
                        // report the same action. A successful HTTP answer is logged with code 200
                        // and a flag that tells whether buying was allowed.
                        final UserPurchaseLogInfo lUserPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, purchaseCode, UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                        lLoadingDialog.dismiss();

                        if (core.getData().isPurchasable()) {
                                lUserPurchaseLogInfo.logResponseToServer(200, true);
                                startBuyActivity(issueCode, purchaseCode, priceItemInfo);
                        } else {
                            lUserPurchaseLogInfo.logResponseToServer(200, false);
                            Toast.makeText(activity,"You already have this item on your library.",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError mError) {
                        // When an error object is present, its own error code, not 200, is logged
                        // with a false flag and its message is shown. The loading dialog closes in
                        // either case.
                        if (mError != null) {
                            UserPurchaseLogInfo.with(priceInfo, purchaseCode, UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(mError.getCode(), false);
                            DialogHelper.showMessage(activity, mError.getMessage(), Toast.LENGTH_LONG);
                        }
                        lLoadingDialog.dismiss();
                    }

                    @Override
                    public void onCachingBody(AudioItemResponse mCachedernal) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String mToken) {

                    }
                });
    }

    /**
     * Store in-app check for non-audio items. It first logs BEFORE_CANPURCHASE, then picks a
     * server call by price item type: INAPP asks whether the product can be bought through Google
     * Play, and INAPP_ONEPRICE asks the user library service to prepare a one-price purchase. A
     * positive answer in either case logs success and opens BuyActivity; any other type just
     * closes the loading dialog.
     */
    private void checkInAppPurchase(final String issueCode, final PriceItemInfo priceItemInfo) {
        UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.BEFORE_CANPURCHASE).logToServer();
        final LoadingDialog lLoadingDialog = new LoadingDialog(activity);
        lLoadingDialog.setup(false,
                ResourceUtils.getLocalizedString(activity, R.string.LOADING_TITLE));


        if (priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP) {
            NewObService.Companion.getInstance().getObBookAPI().requestCanPurchaseProductGooglePlay(
                    priceItemInfo.getPurchaseCode(),
                    new ApiCallback<CanPurchaseProductGooglePlayRequestResult>() {
                        // onCachingBody and onComplete run the same logic, so whichever of them
                        // delivers a body decides the outcome.
                        @Override
                        public void onCachingBody(CanPurchaseProductGooglePlayRequestResult core) {
                            final UserPurchaseLogInfo lUserPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                            lLoadingDialog.dismiss();

                            // A successful answer starts the store purchase and returns early, so
                            // the false log below is skipped. A refusal shows the server's message
                            // when one exists, and then falls through to log a false result with
                            // code 200.
                            if (core != null && core.getData() != null) {
                                if (core.getData().isSuccess()) {
                                    lUserPurchaseLogInfo.logResponseToServer(200, true);
                                    startBuyActivity(issueCode, priceItemInfo.getPurchaseCode(), priceItemInfo);
                                    return;
                                } else if (core.getData().getMessage() != null){
                                    Toast.makeText(activity,core.getData().getMessage(),Toast.LENGTH_LONG).show();
                                }
                            }

                            lUserPurchaseLogInfo.logResponseToServer(200, false);
                        }

                        @Override
                        public void onComplete(CanPurchaseProductGooglePlayRequestResult core) {
                            Log.d("","AddToCartChecker checkBookCanPurchaseGooglePlay onComplete" );
                            final UserPurchaseLogInfo lUserPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);
                            lLoadingDialog.dismiss();

                            if (core != null) {
                                Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay onComplete core.getData(): " + core.getData());
                                if (core.getData() != null) {
                                    Log.d("", "AddToCartChecker checkBookCanPurchaseGooglePlay onComplete core.getData().isSuccess(): " + core.getData().isSuccess());
                                    if (core.getData().isSuccess()) {
                                        lUserPurchaseLogInfo.logResponseToServer(200, true);
                                        startBuyActivity(issueCode, priceItemInfo.getPurchaseCode(), priceItemInfo);
                                        return;
                                    } else if (core.getData().getMessage() != null){
                                        Toast.makeText(activity,core.getData().getMessage(),Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            lUserPurchaseLogInfo.logResponseToServer(200, false);
                        }

                        @Override
                        public void onError(@NonNull ApiError mError) {
                            Log.d("","AddToCartChecker checkBookCanPurchaseGooglePlay onError: " + mError.getMessage() );
                            lLoadingDialog.dismiss();
                            if (mError != null) {
                                UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(mError.getCode(), false);
                                DialogHelper.showMessage(activity, mError.getMessage(), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onTokenExpired(@NonNull String mToken) {

                        }
                    });

        } else if (priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP_ONEPRICE) {
            // The one-price request needs the logged-in user's id as well as the purchase code and
            // the issue code passed in by addToCart.
            int userId = ClientMeService.getInstance().getSession().getUserInfo().getProfile().getUserId();
            String purchaseCode = priceItemInfo.getPurchaseCode();
            priceInfo.getIssueCode();

            NewObService.Companion.getInstance().getObUserLibraryAPI().requestPreparePurchaseOnePriceGooglePlay(
                    userId,
                    purchaseCode,
                    issueCode,
                    new ApiCallback<ValueBooleanCore>() {
                        @Override
                        public void onCachingBody(ValueBooleanCore core) {
                            lLoadingDialog.dismiss();
                            final UserPurchaseLogInfo lUserPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);

                            // Only a non-null body holding a true value counts as permission. A
                            // false or missing value shows the body's error message when present,
                            // and then logs a false result with code 200.
                            if (core != null && core.getData() != null && core.getData().getValue()) {
                                    lUserPurchaseLogInfo.logResponseToServer(200, true);
                                    startBuyActivity(issueCode, priceItemInfo.getPurchaseCode(), priceItemInfo);
                                } else {
                                    if (core != null && core.getError() != null) {
                                        DialogHelper.showMessage(activity, core.getError().getMessage(), Toast.LENGTH_LONG);
                                    }
                                    lUserPurchaseLogInfo.logResponseToServer(200, false);
                                }
                        }

                        @Override
                        public void onComplete(ValueBooleanCore core) {
                            lLoadingDialog.dismiss();
                            final UserPurchaseLogInfo lUserPurchaseLogInfo = UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE);

                            if (core != null && core.getData() != null && core.getData().getValue()) {
                                    lUserPurchaseLogInfo.logResponseToServer(200, true);
                                    startBuyActivity(issueCode, priceItemInfo.getPurchaseCode(), priceItemInfo);
                                } else {
                                    if (core != null && core.getError() != null) {
                                        DialogHelper.showMessage(activity, core.getError().getMessage(), Toast.LENGTH_LONG);
                                    }
                                    lUserPurchaseLogInfo.logResponseToServer(200, false);
                                }
                        }

                        @Override
                        public void onError(@NonNull ApiError mError) {
                            lLoadingDialog.dismiss();
                            if (mError != null) {
                                UserPurchaseLogInfo.with(priceInfo, priceItemInfo.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.RESPONSE_CANPURCHASE).logResponseToServer(mError.getCode(), false);
                                DialogHelper.showMessage(activity, mError.getMessage(), Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onTokenExpired(@NonNull String mToken) {}
                    });
        } else {
            // Any other price item type makes no request and only closes the loading dialog.
            lLoadingDialog.dismiss();
        }
    }

    /**
     * Hands the purchase to BuyActivity through intent extras: the purchase code as "buy_sku", the
     * issue code as "buy_widget_id", the buy type, and both info objects. The info objects must be
     * of types that Intent.putExtra accepts, such as Parcelable or Serializable. A
     * BEFORE_REQUEST_PURCHASE_PLAYSTORE entry is logged first.
     */
    private void startBuyActivity(String issueCode, String purchaseCode, PriceItemInfo priceItemInfo) {
        UserPurchaseLogInfo.with(priceInfo, purchaseCode, UserPurchaseLogInfo.ActionCode.BEFORE_REQUEST_PURCHASE_PLAYSTORE).logToServer();
            Intent                     temp       = new Intent(activity, BuyActivity.class);
            temp.putExtra("buy_sku", purchaseCode);
            temp.putExtra("buy_widget_id", issueCode);
            temp.putExtra("buy_type", buyType);
            temp.putExtra("key_extra_priceinfo", priceInfo);
            temp.putExtra("key_extra_priceiteminfo", priceItemInfo);


            Log.d("","AddToCartChecker actionBuy 111");
            Log.d("","AddToCartChecker actionBuy mActivity: " + (activity != null));
        // A failure to start the activity is caught and only logged, so the flow carries on to the
        // hook below either way.
        try {
            activity.startActivity(temp);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("","AddToCartChecker actionBuy Exception: " + e.toString());
            Log.d("","AddToCartChecker actionBuy printStackTrace: " + e.getMessage());
        }

            Log.d("","AddToCartChecker actionBuy 222");

            // Called right after the launch request, before BuyActivity has produced any result.
            // The host learns that this checker's part is done, not that the purchase succeeded.
            onPurchaseFinished();
    }

    /**
     * Asks the user library service whether a purchase code can be bought, passing the user id,
     * the app channel and the access token from the current session. A successful result calls
     * onProceed. A refusal shows the server message and calls onCancel. A connection error shows a
     * generic retry message and calls onCancel. An expired token only closes the progress dialog
     * and calls neither listener method.
     */
    private void checkCanPurchaseProduct(String purchageCode, final ActionListener actionListener) {
        if (activity != null) {
            // The progress dialog is shown only when an activity is present; the request is still
            // sent without one.
            showProgress(activity.getResources().getString(R.string.LOADING_MESSAGE));
        }

        int userId = ClientMeService.getInstance().getSession().getUserInfo().getProfile().getUserId();
        String channel = ApiConstants.APP_CHANNEL;
        String access_token = ClientMeService.getInstance().getSession().getUserInfo().getToken().getAccessToken();

        NewObService.Companion.getInstance().getObUserLibraryAPI().requestCanPurchaseProduct(
            purchageCode,
            userId,
            channel,
            access_token,
            new ApiCallback<PaymentResultCore>() {
                @Override
                public void onComplete(PaymentResultCore paymentResultCore) {
                    dismissProgress();
                    PaymentResultInfo paymentResult = paymentResultCore.getResult();
                    if (paymentResult.isSuccess()) {
                        actionListener.onProceed();
                    } else {
                        // A message containing "already purchase" also makes the host refresh its
                        // cart. The server's own message is then shown as well, so the user sees
                        // two messages in this case.
                        if (paymentResult.getMessage().contains("already purchase")){
                            DialogHelper.showMessage(activity,"already purchase",Toast.LENGTH_LONG);
                            refreshCart();
                        }
                        DialogHelper.showMessage(activity, paymentResult.getMessage(), Toast.LENGTH_LONG);
                        actionListener.onCancel();
                    }
                }

                @Override
                public void onTokenExpired(@NonNull String mToken) {
                    dismissProgress();
                }

                // A cached body is handled exactly like a completed one, so the listener can be
                // driven by whichever arrives.
                @Override
                public void onCachingBody(PaymentResultCore paymentResultCore) {
                    dismissProgress();
                    PaymentResultInfo paymentResult = paymentResultCore.getResult();
                    if (paymentResult.isSuccess()) {
                        actionListener.onProceed();
                    } else {
                        if (paymentResult.getMessage().contains("already purchase")){
                            DialogHelper.showMessage(activity,"already purchase",Toast.LENGTH_LONG);
                            refreshCart();
                        }
                        DialogHelper.showMessage(activity, paymentResult.getMessage(), Toast.LENGTH_LONG);
                        actionListener.onCancel();
                    }
                }

                @Override
                public void onError(@NonNull ApiError mError) {
                    dismissProgress();
                    DialogHelper.showMessage(activity, "Connection problems, Please try again.", Toast.LENGTH_LONG);
                    actionListener.onCancel();
                }
            });
    }

    /**
     * Confirms that an item was added. It closes any progress dialog, records a purchase-start
     * tracking event, and shows a dialog whose positive action opens the cart through showCart.
     * The message joins the option title, a quote mark and a localized suffix.
     */
    private void addToCartRecord(final PriceItemInfo priceItemInfo ){
        dismissProgress();
        final Resources resources = ResourceUtils.getLocalizedResources(activity);

        String msg = "" + priceItemInfo.getTitle() + "\"" + resources.getString(R.string.ADDED_TO_LIBRARY_MESSAGE);

        trackPurchaseStart(priceInfo);

        DialogHelper.show(
            activity,
            true,
            resources.getString(R.string.DIALOG_TITLE),
            msg,
            resources.getString(R.string.BUTTON_POSITIVE),
            resources.getString(R.string.BUTTON_NEGATIVE),
            true,
            true,
            new DialogHelper.PositiveListener() {
                @Override
                public void onClick() {
                    showCart();
                }
            },
            null
        );
    }

    /**
     * Shown when the option is already in the shared cart. It uses the dialog-level magazine name
     * rather than the option title, records no tracking event, and offers to open the cart.
     */
    private void showMagazineInCartDialog() {
        dismissProgress();
        final Resources resources = ResourceUtils.getLocalizedResources(activity);

        String msg = "" + priceInfo.getMagazineName() + "\"" + resources.getString(R.string.MAGAZINE_IN_CART_MESSAGE);

        DialogHelper.show(
            activity,
            true,
            resources.getString(R.string.DIALOG_TITLE),
            msg,
            resources.getString(R.string.BUTTON_POSITIVE),
            resources.getString(R.string.BUTTON_NEGATIVE),
            true,
            true,
            new DialogHelper.PositiveListener() {
                @Override
                public void onClick() {
                    showCart();
                }
            },
            null
        );
    }

    /**
     * Package-private and final so that subclasses can share the one progress dialog without
     * replacing it. It creates and shows the dialog only when none exists yet and an activity is
     * present, with the localized loading title.
     */
    final void showProgress(String message) {
        if (progressDialog == null && activity != null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(activity.getResources().getString(R.string.LOADING_TITLE));
            progressDialog.setMessage(message);

            progressDialog.show();
        }
    }

    /**
     * Closes the dialog only when it is showing and keeps the instance. Calling this without any
     * earlier showProgress is harmless.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With a network connection it asks PaymentManager to send an OTP for the stored purchaseCode,
     * and falls back to the phone-number dialog only if sending is cancelled. Without a connection
     * it goes straight to the phone-number dialog. A successful send does nothing here.
     */
    private void verifyPhoneThenDialog() {
        if (NetworkChecker.isNetworkAvailable(activity)) {
            paymentManager.sendOtp(purchaseCode, new ActionListener() {
                @Override
                public void onProceed() {

                }

                @Override
                public void onCancel() {
                    showAisPhoneDialog();
                }
            });
        } else {
            showAisPhoneDialog();
        }
    }

    /**
     * Adapts PaymentManager.requestOtp to an OtpCallback. onSuccess needs both a success flag and
     * non-null data. A cached or completed body without them, or any error, gives onFailure, and
     * an expired token gives onExpired.
     */
    private void checkPhonePaymentStatus(final OtpCallback callback) {
        paymentManager.requestOtp(purchaseCode, new ApiCallback<OtpResponse>() {
            @Override
            public void onCachingBody(OtpResponse otpResponse) {
                if (otpResponse.isSuccess() && otpResponse.getData()!=null) {
                    callback.onSuccess(otpResponse.getData());
                }else callback.onFailure();
            }

            @Override
            public void onComplete(OtpResponse otpResponse) {
                if (otpResponse.isSuccess() && otpResponse.getData()!=null) {
                    callback.onSuccess(otpResponse.getData());
                }else callback.onFailure();
            }

            @Override
            public void onError(@NonNull ApiError mError) {
                callback.onFailure();
            }

            @Override
            public void onTokenExpired(@NonNull String mToken) {
                callback.onExpired();
            }
        });
    }

    /**
     * Shown after a direct or free purchase when showDialogAfterPurchase is set. Syncing starts
     * first when the SETTING_ENABLED resource flag is true. The action label depends on the item:
     * marker items, and subscriptions whose issue is not the newest in the local library, get the
     * add-to-cart label. Other items get a buy label for audio, SKILLLANE or books. The message
     * and tracking event differ for subscriptions and single items.
     */
    final void showPurchaseConfirmDialog(final PriceItemInfo priceItemInfo) {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.SETTING_ENABLED)) {
            SettingManager.getInstance().getSettings().setSyncing(true, false);
        }

        final Resources resources = AppConfig.getInstance().getContext().getResources();
        dismissProgress();

        final String buttonString;
        // Example: for a subscription whose local library's last entry for the head code is a
        // different issue, isLatestIssueInLibrary returns false and the label becomes
        // ADD_TO_CART_BUTTON.
        if (priceInfo.isMarker() || !isLatestIssueInLibrary(priceItemInfo)) {
            buttonString = resources.getString(R.string.ADD_TO_CART_BUTTON);
        } else {
            if (isAudioContent()) {
                buttonString = resources.getString(R.string.BUY_AUDIO_BUTTON);
            } else {
                if (buyType == ContentType.SKILLLANE.getIntValue()) {
                    buttonString = resources.getString(R.string.BUY_SKILLLANE_BUTTON);
                } else {
                    buttonString = resources.getString(R.string.BUY_BOOK_BUTTON);
                }
            }
        }

        final String message;

        if (priceItemInfo.isSubscriptionIssues()) {
            trackSubscriptionPurchase();
            // Choosing a subscription option clears the session's subscribed flag before the
            // dialog is shown.
            AccountManager.getInstance().getUserSession().setSubscribed(false);

            message = resources.getString(R.string.CONFIRM_PURCHASE_PREFIX)
                    + "\n" + resources.getString(R.string.SUBSCRIPTION_MESSAGE_PART)
                    + "\"" + priceItemInfo.getTitle() + "\"."
                    + resources.getString(R.string.SUBSCRIPTION_MESSAGE_SUFFIX);
        } else {
            trackPurchaseStart(priceInfo);

            message = resources.getString(R.string.CONFIRM_PURCHASE_PREFIX) + "\n" + "\""
                    + priceItemInfo.getTitle() + "\" "
                    + resources.getString(R.string.BOOK_MESSAGE_SUFFIX);
        }
        // The argument order matches addToCartRecord, so the BUTTON_NEGATIVE text pairs with the
        // PositiveListener, which only ends the flow. The computed buttonString pairs with the
        // NegativeListener, which opens the content.
        DialogHelper.show(
            activity,
            true,
            resources.getString(R.string.PURCHASE_DIALOG_TITLE),
            message,
            resources.getString(R.string.BUTTON_NEGATIVE),
            buttonString,
            false,
            true,
            new DialogHelper.PositiveListener() {
                @Override
                public void onClick() {
                    onPurchaseFinished();
                }
            },
            new DialogHelper.NegativeListener() {
                @Override
                public void onClick() {
                    // The content is opened only under the same conditions that gave it a buy
                    // label. Storage permission is requested first, and the content opens when
                    // permission is denied or when the result reports success. Every other case
                    // starts a full sync instead.
                    if (!priceInfo.isMarker() && isLatestIssueInLibrary(priceItemInfo)) {
                        new PermissionRequest()
                            .setActivity(activity)
                            .setPermissions(PermissionChecker.STORAGE)
                            .setMessage(activity.getString(melnevex.lib.R.string.PERMISSION_MESSAGE))
                            .setListener(new PermissionRequest.Listener() {
                                @Override
                                public void onGranted(String[] permission) {
                                }

                                @Override
                                public void onDenied(String[] permission) {
                                    openPurchasedContent();
                                }

                                @Override
                                public void onResult(boolean status) {
                                    if (status) {
                                        openPurchasedContent();
                                    }
                                }
                            })
                            .build()
                            .request();
                    }else{
                        SettingManager.getInstance().getSettings().setSyncing(true, true);
                    }
                    // This runs as soon as the permission request is issued, not after it is
                    // answered, so the host is notified before any content opens.
                    onPurchaseFinished();
                }
            });
    }

    /**
     * Hooks supplied by the subclass. refreshCart is called when the server reports an item as
     * already owned and after successful direct purchases. onPurchaseFinished marks the end of
     * most paths, whatever their outcome. onLoginRequired is called by addToCart when no session
     * is logged in.
     */
    public abstract void refreshCart();
    public abstract void onPurchaseFinished();
    public abstract void onLoginRequired();

    /**
     * Terms must be accepted only when the first argument is true; for existing users the checkbox
     * is ignored and this returns true.
     */
    private boolean isTermsAccepted(boolean isThail, CheckBox checkAgree) {
        if (isThail) {
            return checkAgree.isChecked();
        }
        return true;
    }

    /**
     * Non-subscription options always count as the latest. For subscriptions it loads the local
     * library entries for the dialog's head code and compares the issue code of the entry at the
     * end of that list with the dialog's issue code. Example: entries for issues "10" and "11" and
     * a dialog issue of "11" give true; an empty list gives false.
     */
    private boolean isLatestIssueInLibrary(PriceItemInfo priceItemInfo) {
        if (priceItemInfo.isSubscriptionIssues()) {
            OrmUserLibraryDatabaseManager lDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(activity, AccountManager.getInstance().getUserId());
            List<UserLibraryInfo> lUserLibraryInfoList = lDatabaseManager.getMagazineByHeadCode(priceInfo.getHeadCode());
            if (lUserLibraryInfoList.size() > 0) {
                return lUserLibraryInfoList.get(lUserLibraryInfoList.size() - 1).getIssueCode().equals(priceInfo.getIssueCode());
            }
            return false;
        }

        return true;
    }

    private boolean isAudioContent() {
        return buyType == ContentType.AUDIO.getIntValue();
    }

    /**
     * Entry point. The flag is stored first so that later asynchronous steps can read it. When no
     * session is logged in, onLoginRequired is called and the routing below still runs. Audio
     * items try, in order, store in-app, free, already-in-cart and checked cart purchase. Other
     * items try store in-app and already-in-cart first, then choose by purchase method: an empty
     * string starts phone payment, "FREE" claims the item, and any other value goes to the checked
     * cart purchase.
     */
    public void addToCart(PriceItemInfo priceItemInfo,boolean showDialogAfterPurchase) {
        this.showDialogAfterPurchase = showDialogAfterPurchase;
        if
            (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            onLoginRequired();
        }

        if (isAudioContent()) {
            if (priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP || priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP_ONEPRICE) {
                checkAudioInAppPurchase(priceItemInfo);
            } else {
                // For audio the FREE test comes before the cart test, while for other content the
                // cart test comes first, so a free non-audio item already in the cart only shows
                // the in-cart dialog.
                if (priceItemInfo.getPurchaseMethod().equalsIgnoreCase("FREE")) {
                    handleFreeItem(priceItemInfo);
                } else if (isInCart(priceItemInfo)) {
                    showMagazineInCartDialog();
                } else {
                    checkIssueThenBuy(priceItemInfo);
                }
            }
        } else {
            if (priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP || priceItemInfo.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP_ONEPRICE) {
                checkInAppPurchase(priceInfo.getIssueCode(), priceItemInfo);
            } else {
                if (isInCart(priceItemInfo)) {
                    showMagazineInCartDialog();
                } else if (priceItemInfo.getPurchaseMethod()!=null){
                    if (priceItemInfo.getPurchaseMethod().equalsIgnoreCase("")){
                        checkLoginThenBuy(priceItemInfo);
                    }else if (priceItemInfo.getPurchaseMethod().equalsIgnoreCase("FREE")) {
                        handleFreeItem(priceItemInfo);
                    }else {
                        checkIssueThenBuy(priceItemInfo);
                    }
                }else{
                    // A null purchase method leads to a support error dialog, built on the
                    // application's current activity rather than on this checker's activity. It
                    // cannot be dismissed by touching outside it.
                    Dialog errorDialog = DialogHelper.createDialog(
                            AppConfig.getInstance().getCurrentActivity(),
                            false, "Error!",
                            "There was an error. Contact support for more information",
                            AppConfig.getInstance().getContext().getString(melnevex.lib.R.string.ERROR_BUTTON),
                            null, true, true, null, null, null);
                    errorDialog.setCanceledOnTouchOutside(false);
                    errorDialog.show();
                }
            }
        }
    }

    /**
     * Checked cart purchase. An eligibility check chosen by content runs first: the library check
     * for audio, checkCanPurchase when buyType is SKILLLANE, and checkCanPurchaseProduct
     * otherwise. Each success path checks the cart again after the response. If the item is not
     * there yet, it is added, the user is told, and the host is notified.
     */
    private void checkIssueThenBuy(final PriceItemInfo priceItemInfo) {
        if (isAudioContent()) {
            checkAlreadyPurchased(priceInfo.getIssueCode(), new ActionListener() {
                @Override
                public void onProceed() {
                    if (isInCart(priceItemInfo)) {
                        showMagazineInCartDialog();
                    } else {
                        // The item is added to the cart before the confirmation dialog opens, so
                        // the dialog's option to view the cart finds it.
                        showPaymentChannelDialog(priceItemInfo);
                        addToCartRecord(priceItemInfo);
                        onPurchaseFinished();
                    }
                }

                @Override
                public void onCancel() {
                    onPurchaseFinished();
                }
            });
        } else {
            if (buyType == ContentType.SKILLLANE.getIntValue()){
                showProgress(AppConfig.getInstance().getContext().getString(R.string.LOADING_MESSAGE));
                ApiClient.INSTANCE.getService().getPurchaseService()
                    .checkCanPurchase(
                        ClientMeService.getInstance().getSession().getUserInfo().getProfile().getUserId(),
                        ApiConstants.APP_CHANNEL,
                        priceInfo.getIssueCode(),
                        new ApiCallback<ValueBooleanCore>() {
                            @Override
                            public void onComplete(ValueBooleanCore mData) {
                                dismissProgress();
                                if (mData.getData().getValue()) {
                                    if (isInCart(priceItemInfo)) {
                                        showMagazineInCartDialog();
                                    } else {
                                        showPaymentChannelDialog(priceItemInfo);
                                        addToCartRecord(priceItemInfo);
                                        onPurchaseFinished();
                                    }
                                }else{
                                    // A refusal from the SKILLLANE check shows a toast that reads
                                    // "canPurchase is false" and does not call onPurchaseFinished.
                                    Toast.makeText(activity,"canPurchase is " + mData.getData().getValue(),Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(@NonNull ApiError mError) {
                                dismissProgress();
                            }

                            @Override
                            public void onCachingBody(ValueBooleanCore mCachedernal) {

                            }

                            @Override
                            public void onTokenExpired(@NonNull String mToken) {

                            }
                        });
        } else {
            checkCanPurchaseProduct(priceItemInfo.getPurchaseCode(), new ActionListener() {
                @Override
                public void onProceed() {
                    if (isInCart(priceItemInfo)) {
                        showMagazineInCartDialog();
                    } else {
                        showPaymentChannelDialog(priceItemInfo);
                        addToCartRecord(priceItemInfo);
                        onPurchaseFinished();
                    }
                }

                @Override
                public void onCancel() {
                    onPurchaseFinished();
                }
            });
        }
        }
    }

    /**
     * Opens the bought content. It prefers this checker's activity unless it is finishing, and
     * otherwise uses the application's current activity when it is a FragmentActivity. If neither
     * applies, it uses null. Audio items are opened by numeric id; other items are shown from the
     * local library when present and allowed, SKILLLANE items not yet in the library are loaded by
     * issue code, and anything else starts a full sync.
     */
    private void openPurchasedContent() {
        Log.d("","AddToCartChecker startAction mPriceDialogInfo.getIssueCode(): " + priceInfo.getIssueCode());
        Log.d("","AddToCartChecker startAction mPriceDialogInfo.getContentType(): " + priceInfo.getContentType());
        FragmentActivity activity = null;
        if (this.activity != null && !this.activity.isFinishing()){
            activity = this.activity;
        }
        else if (AppConfig.getInstance().getCurrentActivity() instanceof FragmentActivity) {
            activity = (FragmentActivity) AppConfig.getInstance().getCurrentActivity();
        }


        if (priceInfo != null) {
            if (priceInfo.getContentType() == ContentType.AUDIO) {
                // Audio issue codes must be decimal integers; Integer.parseInt throws
                // NumberFormatException on any other string.
                openUserLibraryItem(Integer.parseInt(priceInfo.getIssueCode()), new BookInfoDialog(activity));
            } else {
                OrmUserLibraryDatabaseManager lDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(activity, AccountManager.getInstance().getUserId());
                UserLibraryInfo libraryInfo = lDatabaseManager.getUserLibraryInfo(priceInfo.getIssueCode());
                if (libraryInfo != null) {
                    // The library dialog opens only when AppConfig.isAllowed approves the current
                    // activity. It is marked as coming from an action point and is told whether
                    // the content is mature.
                    if (AppConfig.getInstance().isAllowed(AppConfig.getInstance().getCurrentActivity(), -1)){
                        BookInfoDialog mLibraryItemDialog = new BookInfoDialog(activity);
                        mLibraryItemDialog.setCanceledOnTouchOutside(false);
                        libraryInfo.setIsFromActionPoint(true);
                        mLibraryItemDialog.show(activity, libraryInfo, libraryInfo.isMatureContent());
                    }
                } else if (priceInfo.getContentType() == ContentType.SKILLLANE && !TextUtils.isEmpty(priceInfo.getIssueCode())){
                    AudioUtils.getInstance().loadSkilllane(priceInfo.getIssueCode(), priceInfo.getMagazineName(), activity, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean mS) {

                        }
                    });
                } else
                {
                    SettingManager.getInstance().getSettings().setSyncing(true,true);
                }
            }
        }
    }

    /**
     * Adds the chosen option to the shared cart rather than showing a dialog. It builds a
     * PayItemInfo whose quantity is the option's issue count for subscriptions and 1 otherwise,
     * and whose type label is "Subscribe", "Skilllane" or "Book". It pairs that with a
     * CartItemSource describing the item.
     */
    private void showPaymentChannelDialog(final PriceItemInfo priceItemInfo) {
        PayItemInfo payItemInfo = null;

        if (priceItemInfo.isSubscriptionIssues()) {
            payItemInfo = new PayItemInfo(priceItemInfo.getPurchaseCode(),
                    priceItemInfo.getIssueCount(),
                    "Subscribe",
                    priceItemInfo.getPrice(),
                    priceItemInfo.getTitle(),
                    priceItemInfo.getIssueCode());
        } else {
            if (priceItemInfo.getContentType() == ContentType.SKILLLANE) {
                payItemInfo = new PayItemInfo(priceItemInfo.getPurchaseCode(),
                        1,
                        "Skilllane",
                        priceItemInfo.getPrice(),
                        priceItemInfo.getTitle(),
                        priceItemInfo.getIssueCode());
            } else {
                payItemInfo = new PayItemInfo(priceItemInfo.getPurchaseCode(),
                        1,
                        "Book",
                        priceItemInfo.getPrice(),
                        priceItemInfo.getTitle(),
                        priceItemInfo.getIssueCode());

            }
        }

        // Each getter reads priceInfo or priceItemInfo at the moment it is called, so the cart
        // entry reflects these objects as they are when the cart reads them. isInCart relies on
        // getPurchaseCode, getIssueCode and getIssueCount.
        DialogHost.CartItemSource itemSource = new DialogHost.CartItemSource() {
            @Override
            public String getIssueCode() {
                return priceInfo.getIssueCode();
            }

            @Override
            public String getHeadCode() {
                return priceInfo.getHeadCode();
            }

            @Override
            public int getIssueCount() {
                return priceItemInfo.getIssueCount();
            }

            @Override
            public String getMagazineName() {
                return priceInfo.getMagazineName();
            }

            @Override
            public String getAuthor() {
                return priceInfo.getAuthor();
            }

            @Override
            public String getTitle() {
                return priceItemInfo.getTitle();
            }

            @Override
            public int getMagazineIssueType() {
                return priceInfo.getContentType().getIntValue();
            }

            @Override
            public String getImageUrl() {
                return priceItemInfo.getImageUrl();
            }

            @Override
            public String getCoverUrl() {
                return priceInfo.getCoverUrl();
            }

            @Override
            public String getPurchaseType() {
                // This label has a fourth case, "Audio", that PayItemInfo above does not use, so
                // an audio item is labelled "Book" in PayItemInfo and "Audio" here.
                if (priceItemInfo.isSubscriptionIssues()) {
                    return "Subscribe";
                } else {
                    if (priceItemInfo.getContentType() == ContentType.SKILLLANE) {
                        return "Skilllane";
                    } else if (priceItemInfo.getContentType() == ContentType.AUDIO) {
                        return "Audio";
                    } else {
                        return "Book";
                    }
                }
            }

            @Override
            public float getPrice() {
                return priceItemInfo.getPrice();
            }

            @Override
            public String getCurrencyString() {
                return priceItemInfo.getCurrencyString();
            }

            @Override
            public String getPurchaseCode() {
                return priceItemInfo.getPurchaseCode();
            }

            @Override
            public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
                return priceItemInfo.getLocalPaymentInfos();
            }

            @Override
            public String getPurchaseMethod() {
                return priceItemInfo.getPurchaseMethod();
            }

            @Override
            public taxIncludeInfo gettaxIncludeInfo() {
                return priceItemInfo.gettaxIncludeInfo();
            }
        };
        // CartManager is static, so the entry stays visible to showCart, isInCart and later
        // checkers after this instance is gone.
        DialogHost.CartManager.addItem(itemSource, payItemInfo);


    }

    /**
     * Sends a purchase-start event through the tracker of an ObAppCompatActivity. Magazines and
     * newspapers use the issue name as the label, and other content uses the magazine name. Any
     * exception, including a failed cast when the activity is another type, is swallowed, so
     * tracking never stops the purchase flow.
     */
    private void trackPurchaseStart(PriceDialogInfo priceDialogInfo) {
        try {
            ObAppCompatActivity lCompatActivity = (ObAppCompatActivity) activity;

            String magazineName = priceDialogInfo.getMagazineName();
            String headCode = priceDialogInfo.getHeadCode();
            String issueCode = priceDialogInfo.getIssueCode();
            String action = TrackingHelper.getTrackingName(buyType);
            String label = (buyType == ContentType.MAGAZINE.getIntValue() || buyType == ContentType.NEWSPAPER.getIntValue()) ?
                    priceDialogInfo.getIssueName() :
                    priceDialogInfo.getMagazineName();

            lCompatActivity.getTracker().trackPurchaseEvent(magazineName, label, headCode, action, issueCode);
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as trackPurchaseStart for subscriptions, sending the magazine name and issue
     * code; failures are swallowed.
     */
    private void trackSubscriptionPurchase() {
        try {
            ObAppCompatActivity lCompatActivity = (ObAppCompatActivity) activity;
            lCompatActivity.getTracker().trackSubscriptionEvent(priceInfo.getMagazineName(), priceInfo.getIssueCode());
        } catch (Exception e) {
        }
    }

    /**
     * Final confirmation for phone payment. The message starts with the option title and a VAT
     * note. Payment mode 0 adds a statement-charge notice, mode 1 adds a balance-deduction notice,
     * and any other mode adds nothing. Buy sends the stored otpCode to
     * PaymentManager.confirmPayment. The dialog cannot be cancelled with the back button; only
     * Cancel closes it without paying.
     */
    private void showPaymentConfirmDialog(final PriceItemInfo priceItemInfo) {
        String message = "";
        message += priceItemInfo.getTitle() + "(excluded VAT)";
        int mMode = paymentManager.getPaymentMode();
        if (mMode == 0) {
            message += "\n\n**The content fee will be charged on your statement.";
        } else if (mMode == 1) {
            message += "\n\n**The content fee will be deducted from your account balance.";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        paymentManager.confirmPayment(otpCode);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setTitle("Confirm Your Purchase");
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Queries the OTP status with progress shown and opens the OTP dialog on every outcome:
     * success, failure or expired token. The outcome only decides isNewUser, which controls
     * whether terms must be accepted.
     */
    private void checkPaymentThenShowOtp(final PriceItemInfo priceItemInfo) {
        showProgress(AppConfig.getInstance().getContext().getString(R.string.LOADING_MESSAGE));
        checkPhonePaymentStatus(new OtpCallback() {
            // Defaults to false and is set only by a successful response with a non-null status. A
            // failure or expiry keeps the default, so the terms section stays hidden.
            boolean isNewUser = false;
            @Override
            public void onExpired() {
                dismissProgress();
                showOtpDialog(priceItemInfo, isNewUser);
            }

            @Override
            public void onSuccess(OtpData response) {
                dismissProgress();
                if (response.getStatus()!=null){
                    // Example: status 2 gives true and the dialog shows the terms checkbox; status
                    // 1 gives false.
                    isNewUser = response.getStatus()==2 ? true : false;
                }
                showOtpDialog(priceItemInfo, isNewUser);
            }

            @Override
            public void onFailure() {
                dismissProgress();
                showOtpDialog(priceItemInfo, isNewUser);
            }
        });
    }

    /**
     * Phone-number entry dialog. The input is limited to 10 characters with a phone keypad. Submit
     * becomes usable only when exactly 10 characters are entered and the terms box is ticked, and
     * both the text watcher and the checkbox listener re-evaluate that rule. Submit is handled by
     * createPhoneSubmitListener.
     */
    private void showAisPhoneDialog() {
        dismissProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.PHONE_DIALOG, null);


        Button mSubmitButton = view.findViewById(R.id.SUBMIT_BUTTON);
        final TextView mPromptTextView = view.findViewById(R.id.PHONE_PROMPT);

        mPromptTextView.setText("Please enter your AIS mobile number");

        final EditText mPhoneInputEditText = view.findViewById(R.id.PHONE_INPUT);
        // Because of the length cap, a length of 10 means the field is full. Example: 9 digits
        // with the box ticked keep the button dimmed at 0.3 alpha and disabled.
        mPhoneInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mPhoneInputEditText.setHint("");
        mPhoneInputEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        mPhoneInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the agreeCheckBox field, which is assigned further down in this method but
                // before the dialog is shown and can receive input.
                if (mPhoneInputEditText.length() == 10 && agreeCheckBox.isChecked()) {
                    mSubmitButton.setAlpha(1);
                    mSubmitButton.setEnabled(true);
                    mSubmitButton.setClickable(true);
                    mSubmitButton.setLongClickable(true);
                    mSubmitButton.setFocusable(true);
                } else {
                    mSubmitButton.setAlpha((float) 0.3);
                    mSubmitButton.setEnabled(false);
                    mSubmitButton.setClickable(false);
                    mSubmitButton.setLongClickable(false);
                    mSubmitButton.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        agreeCheckBox = (CheckBox) view.findViewById(R.id.TERMS_CHECKBOX);
        // Link movement lets links inside the checkbox text respond to taps.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mPhoneInputEditText.length() == 10 && b) {
                    mSubmitButton.setAlpha(1);
                    mSubmitButton.setEnabled(true);
                    mSubmitButton.setClickable(true);
                    mSubmitButton.setLongClickable(true);
                    mSubmitButton.setFocusable(true);
                } else {
                    mSubmitButton.setAlpha((float) 0.3);
                    mSubmitButton.setEnabled(false);
                    mSubmitButton.setClickable(false);
                    mSubmitButton.setLongClickable(false);
                    mSubmitButton.setFocusable(false);
                }
            }
        });

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // The submit listener is attached after create() because it needs the AlertDialog instance
        // to dismiss it.
        mSubmitButton.setOnClickListener(createPhoneSubmitListener(mPhoneInputEditText, alertDialog));
        alertDialog.show();
    }

    /**
     * OTP entry dialog. The phone field is prefilled from PaymentManager, and the title is fixed
     * while the subtitle is hidden. The terms section appears only for new users. The confirm
     * button is disabled at the end of the setup, so it starts disabled in both cases until the
     * input rules below enable it.
     */
    private void showOtpDialog(final PriceItemInfo priceItemInfo, final boolean isNewUser) {
        final Dialog otpDialog = new Dialog(activity, R.style.OTP_DIALOG_THEME);
        otpDialog.setContentView(R.layout.OTP_DIALOG);
        otpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        LinearLayout termsLayout = (LinearLayout) otpDialog.findViewById(R.id.OTP_TERMS_LAYOUT);
        TextView termsTextView = (AppCompatTextView) otpDialog.findViewById(R.id.OTP_TERMS_TEXT);
        final CheckBox termsCheckBox = (CheckBox) otpDialog.findViewById(R.id.OTP_TERMS_CHECKBOX);
        final EditText phoneEditText = (EditText) otpDialog.findViewById(R.id.OTP_PHONE_INPUT);
        phoneEditText.setText(paymentManager.getPhoneNumber());
        final EditText otpEditText = (EditText) otpDialog.findViewById(R.id.OTP_CODE_INPUT);
        ((TextView) otpDialog.findViewById(R.id.OTP_TITLE)).setText("Enter OTP Code");
        otpDialog.findViewById(R.id.OTP_SUBTITLE).setVisibility(View.GONE);
        final Button confirmButton = (Button) otpDialog.findViewById(R.id.OTP_CONFIRM_BUTTON);
        Button cancelButton = (Button) otpDialog.findViewById(R.id.OTP_CANCEL_BUTTON);

        if (isNewUser) {
            termsLayout.setVisibility(View.VISIBLE);
            // Ticking the box enables confirm regardless of the field lengths, and the text
            // watchers enable it regardless of the box. For that reason the click handler checks
            // the terms again.
            termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    confirmButton.setEnabled(checked);
                }
            });
        } else {
            termsLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
        }

        // Confirm is enabled only with a 10-digit phone number and a 4-digit code
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: a 10-character phone number with a 3-character code keeps confirm
                // dimmed; typing the fourth code character enables it.
                if (phoneEditText.length() == 10 && otpEditText.length() == 4) {
                    confirmButton.setAlpha(1);
                    confirmButton.setEnabled(true);
                    confirmButton.setClickable(true);
                    confirmButton.setLongClickable(true);
                    confirmButton.setFocusable(true);
                } else {
                    confirmButton.setAlpha((float) 0.3);
                    confirmButton.setEnabled(false);
                    confirmButton.setClickable(false);
                    confirmButton.setLongClickable(false);
                    confirmButton.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same rule as the phone watcher, so whichever field changes last re-evaluates both
        // lengths.
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (phoneEditText.length() == 10 && otpEditText.length() == 4) {
                    confirmButton.setAlpha(1);
                    confirmButton.setEnabled(true);
                    confirmButton.setClickable(true);
                    confirmButton.setLongClickable(true);
                    confirmButton.setFocusable(true);
                } else {
                    confirmButton.setAlpha((float) 0.3);
                    confirmButton.setEnabled(false);
                    confirmButton.setClickable(false);
                    confirmButton.setLongClickable(false);
                    confirmButton.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTermsPage();
            }
        });

        confirmButton.setAlpha((float) 0.3);
        confirmButton.setEnabled(false);
        confirmButton.setClickable(false);
        confirmButton.setLongClickable(false);
        confirmButton.setFocusable(false);
        // It checks, in order, the terms for new users, then the phone number format, then the
        // code. Only after all of these pass does the payment confirmation open and the OTP dialog
        // close.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isTermsAccepted(isNewUser, termsCheckBox)) {
                    Toast.makeText(activity, "Please accept the terms and conditions.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phoneNo = phoneEditText.getText().toString();
                // The code is stored in the shared field before the phone check, so a rejected
                // attempt still replaces any earlier code.
                otpCode = otpEditText.getText().toString();
                if (!CommonUtils.isValidMobile(phoneNo)) {
                    Toast.makeText(activity, "Invalid mobile number.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (otpCode == null) {
                    Toast.makeText(activity, "invalide code", Toast.LENGTH_SHORT).show();
                    return;
                }
                showPaymentConfirmDialog(priceItemInfo);
                otpDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog.dismiss();
            }
        });
        otpDialog.show();
    }

    /**
     * Looks up the item in the local library by the decimal string of its id; a code like "0123"
     * is looked up as "123". A missing entry shows an "error" toast before the dialog is shown.
     * Otherwise the dialog is shown and an AudioDownloader started. The downloader reports no
     * cancellation, starts syncing when the download begins, and opens a library intent or queues
     * the audio without auto-play.
     */
    private void openUserLibraryItem(int itemId, final BookInfoDialog dialog) {
        OrmUserLibraryDatabaseManager userDb = OrmUserLibraryDatabaseManager.
            getInstance(
                AppConfig.getInstance().getContext(),
                AccountManager.getInstance().getUserId()
            );
        final UserLibraryInfo userLibraryInfo = userDb.getUserLibraryInfo(String.valueOf(itemId));

        if (userLibraryInfo == null) {
            Toast.makeText(activity, "error", Toast.LENGTH_LONG).show();
            return;
        }
        dialog.show();
        new AudioDownloader(AppConfig.getInstance().getContext(), userLibraryInfo, new DownloadListener() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onStarted(AudioItem item) {
                SettingManager.getInstance().getSettings().setSyncing(true, false);
            }

            @Override
            public void onProgress(int mProgress) {

            }

            @Override
            public void onOpen(AudioItem mItem) {
                // The item is closed before the intent is built, so the opened screen gets only
                // what IntentUtils derives from the library entry.
                mItem.close();

                Intent lIntent = IntentUtils.createIntent(activity, userLibraryInfo);
                activity.startActivity(lIntent);
            }

            @Override
            public void onAudioReady(AudioItem mItem) {
                AudioUtils.getInstance().setAutoPlay(false);
                AudioUtils.getInstance().addToQueue(mItem.getIssueCode(), ContentType2.Audio, true);
                SettingManager.getInstance().getSettings().setSyncing(true, false);
            }
        }).start();
    }

    /**
     * Starts WebViewFragment through an Intent with a fixed terms page address and the localized
     * title as extras.
     */
    private void openTermsPage() {
        String mTitle = activity.getResources().getString(R.string.MPAY_CONDITION_TITLE);
        Intent mIntent = new Intent(activity, WebViewFragment.class);
        mIntent.putExtra("url","https://www.ebookshop.example/mpaycondition");
        mIntent.putExtra("title", mTitle);
        activity.startActivity(mIntent);
    }

    /**
     * Free audio claim through PurchaseManager.addToLibrary for the dialog's issue code. A failure
     * closes progress and ends the flow. A success shows a verifying message, runs PhoneVerifier,
     * refreshes the cart and optionally shows the purchase confirmation. The same post-purchase
     * sequence appears twice more in completePurchase, so changes to it must be repeated there.
     */
    private void purchaseViaOlderApi(final PriceItemInfo priceItemInfo) {
        PurchaseManager lOlderApiPurchase = new PurchaseManager(activity);

        showProgress(AppConfig.getInstance().getContext().getString(R.string.LOADING_MESSAGE));
        lOlderApiPurchase.addToLibrary(priceInfo.getIssueCode(), new PurchaseCallback() {
            @Override
            public void onFailure() {
                dismissProgress();
                onPurchaseFinished();
            }

            @Override
            public void onSuccess() {
                showProgress(AppConfig.getInstance().getContext().getString(R.string.VERIFYING_MESSAGE));
                PhoneVerifier.verify(activity, new ResultCallback<Boolean>() {
                    // The Boolean result of the verification is not inspected; the same steps
                    // follow whatever it reports.
                    @Override
                    public void onResult(Boolean mS) {
                        refreshCart();
                        if (showDialogAfterPurchase) {
                            showPurchaseConfirmDialog(priceItemInfo);
                        }
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Performs a free purchase once its check has passed. Items that are not SKILLLANE go through
     * PurchaseManager.purchaseItem with a quantity of 1. SKILLLANE items use the purchase service
     * with the user id, app channel and the option's issue code. Both success paths run
     * verification, cart refresh and the optional confirmation dialog, and failures end the flow
     * through onPurchaseFinished.
     */
    private void completePurchase(final PriceItemInfo priceItemInfo) {
        if (priceItemInfo.getContentType()!=ContentType.SKILLLANE){
            PurchaseManager lOlderApiPurchase = new PurchaseManager(activity);
            lOlderApiPurchase.purchaseItem(priceItemInfo, 1, new PurchaseCallback() {
                @Override
                public void onSuccess() {
                    showProgress(AppConfig.getInstance().getContext().getString(R.string.VERIFYING_MESSAGE));
                    PhoneVerifier.verify(activity, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean mS) {
                            refreshCart();
                            if (showDialogAfterPurchase) {
                                showPurchaseConfirmDialog(priceItemInfo);
                            }
                            dismissProgress();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    onPurchaseFinished();
                }
            });
        }else{
            ApiClient.INSTANCE.getService().getPurchaseService().purchase(
                ClientMeService.getInstance().getSession().getUserInfo().getProfile().getUserId(),
                ApiConstants.APP_CHANNEL,
                priceItemInfo.getIssueCode(),
                new ApiCallback<SuccessResponse>() {
                    @Override
                    public void onTokenExpired(@NonNull String mToken) {

                    }

                    @Override
                    public void onCachingBody(SuccessResponse mCachedernal) {

                    }

                    @Override
                    public void onError(@NonNull ApiError mError) {
                        // On a SKILLLANE purchase error only onPurchaseFinished is called; no
                        // message is shown, and an expired token or cached body does nothing.
                        onPurchaseFinished();
                    }

                    @Override
                    public void onComplete(SuccessResponse mData) {
                        showProgress(AppConfig.getInstance().getContext().getString(R.string.VERIFYING_MESSAGE));
                        PhoneVerifier.verify(activity, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean mS) {
                                refreshCart();
                                if (showDialogAfterPurchase) {
                                    showPurchaseConfirmDialog(priceItemInfo);
                                }
                                dismissProgress();
                            }
                        });
                    }
                }
            );
        }
    }
}
