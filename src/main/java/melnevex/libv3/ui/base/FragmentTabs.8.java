package melnevex.libv3.ui.base;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import app.flags.FeatureFlags;
import com.google.firebase.iid.FirebaseInstanceId;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.constants.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.network.ApiHolder;
import melnevex.lib.network.ApiResponse;
import melnevex.lib.network.AuthCall;
import melnevex.lib.network.AuthResponseCallback;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.remote.api.callback.ApiCallback;
import melnevex.lib.remote.api.error.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.ItemRequest;
import melnevex.lib.api.model.SubscriptionResponse;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.utils.DateUtils;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.libv3.AppResources.BooleanResources;
import melnevex.libv3.AppResources.LocalizedStrings;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.helpshift.model.SupportInfo;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.service.account.AccountSyncManager;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.sync.setting.SettingSyncer;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHaveNoPackageDialogFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHavePackageDialogFragment;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    private static final int DEFAULT_TAB = 0;

    private static final String APP_VERSION_KEY = "appVersion";
    public static final String REGISTRATION_ID_KEY = "registration_id";
    public static boolean isActive2 = false;
    private boolean isBusy = false;
    private long refreshIntervalMs = 900000;
    private ListNotificationInfo notificationInfo;

    public static String TAG_TAB_BROWSE_VALUE = "TAG_TAB_BROWSE";
    public Runnable accountCheckRunnable;
    private Handler handler = new Handler();
    private List<AnalyticsEvent> analyticsEvents;
    private LeftSlidingMenu drawerController;
    public UserInfoLoader alertHelper;
    private static ImageView headerLogo, badgeImage;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private SignInDialog dialog;
    private ProgressDialog progressDialog;
    private RelativeLayout bannerLayout;
    private ImageButton backButton;
    AlertDialog.Builder alertBuilder;
    private SharedPreferences preferences;
    private TextView titleText2;
    private ObSwitchCompat switchCompat;
    private ImageView avatarImage;
    private int backgroundColor;
    private final Handler mainHandler;
    private static ArrayList<String> extraTabKeys = new ArrayList<>();
    private CallReceiver callReceiver;
    private HeadSetReceiver headSetReceiver;
    private String currentCountry = "n";
    private String badgeCount = "0";
    private boolean hasNewMessage = false;
    private DialogManager promotionShareBookDialog;
    private boolean isResumed = false;
    private int messageCountA = 0;
    private int appMessageCount = 0;
    public static String accessToken;
    private LoginListener loginListener;
    private void buyPromotionCode(String currency, String key, String contactEmail) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        if (currency == null) {
            currency = "";

        }
        if (key == null || key.isEmpty()) {
            Toast.makeText(this, "Invalid promotionCode", Toast.LENGTH_SHORT).show();
            return;
        }
        String redeemCode = "1.0;" + currency + ";" + key;
        AuthCall<RedeemInfo> authCall = ApiHolder.getInstance().getStoreApi().redeemPromotionCode(redeemCode, "", contactEmail);
        authCall.setCallback(new AuthResponseCallback<RedeemInfo>() {

            @Override
            public void onStart() {
                loadingDialog.show(false, getResources().getString(melnevex.libv3.AppResources.LocalizedStrings.loadingMessage));

            }

            @Override
            public void onResult(ApiResponse<RedeemInfo> apiResponse) {
                loadingDialog.dismiss();
                if (apiResponse.isSuccessful()) {
                    RedeemInfo redeemInfo = apiResponse.getBody();
                    if (redeemInfo.isSuccess()) {
                        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(BooleanResources.refreshAfterRedeem)) {
                            melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().refresh(false, false);
                        }
                        final Resources resources = MelnevexConfig.getInstance().getContext().getResources();
                        DialogHelper.showDialog(MelnevexConfig.getInstance().getContext(), true, resources.getString(LocalizedStrings.redeemSuccessTitle)
                                , redeemInfo.getMessage(), resources.getString(LocalizedStrings.redeemPositiveLabel)
                                , resources.getString(LocalizedStrings.redeemNegativeLabel), true, true, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().showMessage(resources.getString(LocalizedStrings.redeemFollowUpTitle)
                                                , resources.getString(LocalizedStrings.redeemFollowUpMessage));
                                    }
                                }, null);
                        FeatureFlags.promotionRedeemed = true;
                    } else {
                        Log.d("20210514", "FragmentTabs buyPromotionCode requestDidFinishedWithResult 111");
                        Toast.makeText(FragmentTabs.this, redeemInfo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                Log.d("20210514", "FragmentTabs buyPromotionCode requestDidFinishedWithResult 222");
                Toast.makeText(FragmentTabs.this, apiResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        });
        authCall.execute(this);
        Toast.makeText(this, "Sending...", Toast.LENGTH_SHORT).show();
    }
    private void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver, intentFilter);

    }

    private void showFreemiumHavePackageDialog() {
        FreemiumHavePackageDialogFragment fragment = new FreemiumHavePackageDialogFragment.Builder().build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                fragment.showDialog(getSupportFragmentManager());
            }
        } else if (!isFinishing()) {
            fragment.showDialog(getSupportFragmentManager());
        }
    }

    private void handlePaymentSuccess(Context context, String paymentMethod, String invoiceId) {
        melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().refresh(false, false);
        ApiHolder.getInstance().getUserApi().setSyncRequired(false);
        sendMagazinePurchaseLog(paymentMethod, invoiceId);
        sendPurchaseEvent(paymentMethod, invoiceId);
        showSimpleDialog(context, getString(melnevex.libv3.AppResources.LocalizedStrings.purchaseCompleteTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.purchaseCompleteMessage));
        removeDialogEntries(paymentMethod);
    }

    private void showPromotionShareBookDialog(String bookId, boolean isFriend) {
        if (bookId == null || bookId.isEmpty()) {
            return;
        }
        if (promotionShareBookDialog != null && promotionShareBookDialog.isVisible()) {
            DialogUtils.dismissDialog(this, promotionShareBookDialog.getDialog());
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        int userId = ClientMeService.getInstance().getSession().isLoggedIn() ? ClientMeService.getInstance().getSession().getAccount().getUserInfo()
                .getMelnevexNumericId() : 0;
        AuthorInfo info = ClientMeService.getInstance().getSession().getAccount().getUserInfo();
        ApiClient.Companion.getInstance().getPromotionApi()
                .getPromotionBook(info, ApiConstants.APP_ID, userId
                        , Integer.parseInt(bookId)
                        , new ApiCallback<SubscriptionResponse>() {
                            @Override
                            public void onComplete(SubscriptionResponse response) {
                                loadingDialog.dismiss();
                                FragmentTabs.this.promotionShareBookDialog = new DialogManager(response.getData()
                                        , bookId, FragmentTabs.this, loginListener, isFriend);
                                FragmentTabs.this.promotionShareBookDialog.show(getSupportFragmentManager(), "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
                            }

                            @Override
                            public void onCachingBody(SubscriptionResponse data) {
                                loadingDialog.dismiss();
                                FragmentTabs.this.promotionShareBookDialog = new DialogManager(data.getData()
                                        , bookId, FragmentTabs.this, loginListener, isFriend);
                                FragmentTabs.this.promotionShareBookDialog.show(getSupportFragmentManager(), "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
                            }

                            @Override
                            public void onError(ApiError error) {
                                loadingDialog.dismiss();
                                Log.i("MelnevexGCM", error.getMessage());


                            }

                            @Override
                            public void onTokenExpired(String message) {

                            }
                        });
    }

    private void showLoadingDialog2() {
        progressDialog = ProgressDialog.show(this, "Loading", "Loading, Please wait...");
    }

    private void loadMessageBadges() {
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(melnevex.libv3.AppResources.BooleanResources.messagesEnabled)) {
            List<MessageInfo> messageInfoList = loadMessages(true);
            if (messageInfoList.size() > 0) {
                fetchMessageCount(messageInfoList.get(0).getId());
            }
            loadLatestMessages();
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                List<MessageInfo> messageInfoList1 = loadMessages(false);
                if (messageInfoList1.size() > 0) {
                    loadNewMessageCount(messageInfoList1.get(0).getId());
                }
            }
        }
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(melnevex.libv3.AppResources.BooleanResources.notificationsEnabled)
                && ClientMeService.getInstance().getSession().isLoggedIn()) {
            loadNotifications(currentCountry, badgeCount, 25);
        }
    }

    // Parses every "key=value" pair that follows an '&' into an event.
    private void parseQueryParams2(String queryParams) {
        String key = queryParams.substring(queryParams.indexOf("&") + 1);
        AnalyticsEvent event = parseTabUrl(key, "=");
        analyticsEvents.add(event);
        if (key.contains("&")) {
            parseQueryParams2(key);
        }
    }

    private void registerCallReceiver() {
        // Register the receiver for outgoing calls and phone state changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(callReceiver, filter);

    }

    private void showAllFilesAccessDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getText(melnevex.libv3.AppResources.LocalizedStrings.allFilesAccessMessage)).setCancelable(false).setPositiveButton(getText(melnevex.libv3.AppResources.LocalizedStrings.allFilesAccessAllow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                            startActivityForResult(intent, 2296);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivityForResult(intent, 2296);
                        }

                        dialog.cancel();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.setTitle(getText(melnevex.libv3.AppResources.LocalizedStrings.allFilesAccessTitle));
        alert.show();
    }

    private void refreshSubscribe() {
        SubscribeRequest
                .create()
                .subscribe(getApplicationContext(), new SubscribeRequest.SubscribeListener() {
                    @Override
                    public void onSuccess(ItemRequest response) {

                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Log.d("20210514", "FragmentTabs callRefreshSubscribe onFailure");
                        Toast.makeText(FragmentTabs.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private String formatTimeRemain(String inputStr) {
        String postFix = "00:00";
        try {
            Date date = DateUtils.parseTime(inputStr);
            if (inputStr.startsWith("00")) {

                postFix = DateUtils.format("mm:ss", date);
            } else {
                postFix = inputStr;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return postFix;
    }

    private void syncSetting(final boolean isForceUpdate) {
        Thread syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SettingSyncer syncer = SettingSyncer.getInstance(FragmentTabs.this);
                    syncer.sync(isForceUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        syncThread.start();
    }

    private void showFreemiumNoPackageDialog() {
        FreemiumHaveNoPackageDialogFragment fragment = new FreemiumHaveNoPackageDialogFragment.Builder().build();
        FreemiumConfig config = FreemiumManager.getInstance().getFreemiumConfig();
        if (config != null) {
            String remainingTimeStr = formatTimeRemain(config.getTimeRemain());
            fragment.setTimeRemain(remainingTimeStr);
        } else {
            fragment.setTimeRemain("00:00");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else if (isFinishing()) {
            return;
        }
    }

    private void loadAccount(boolean isRefreshToken) {

        AccountSyncManager accountSyncManager = AccountSyncManager.create();

        accountSyncManager.syncAccount(this, isRefreshToken,
                new AccountSyncManager.AccountSyncListener() {
                    @Override
                    public void onSuccess(UserRequest response) {
                        testLibraryFetch();
                        loadMessageBadges();
                        FeatureFlags.accountLoaded = true;
                        handler.postDelayed(accountCheckRunnable
                                , refreshIntervalMs);
                        melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().setSignedIn(true);

                        SupportInfo supportInfo = new SupportInfo();
                        if (FirebaseInstanceId.getInstance().getToken() != null) {
                            supportInfo.setToken(FirebaseInstanceId.getInstance().getToken());
                            FragmentTabs.this.registerHelpShiftNotification(supportInfo.getToken());
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        FeatureFlags.accountLoaded = false;
                    }

                    @Override
                    public void onTokenExpired(String message) {
                        logout(false);
                        showLoginDialog(false);
                        FeatureFlags.accountLoaded = false;
                        handler.removeCallbacks(accountCheckRunnable);
                    }
                });
    }

    private void loadNewMessageCount(int messageId) {
        if (FeatureFlags.accountLoaded) {
            String s = ClientMeService.getInstance().getSession().getAccount().getUserInfo().getAccessToken();
            ApiCallback<GetCountNewMessageCore> messageCount = new ApiCallback<GetCountNewMessageCore>() {

                @Override
                public void onComplete(GetCountNewMessageCore data) {
                    debug.LogUtil.log("message", "service2");
                    hasNewMessage = true;
                    appMessageCount = 0;
                    appMessageCount = data.getData().getValue();
                    int countBroadcastMsg = countUnreadUserMessages();
                    int countAppMsg = countUnreadAppMessages();

                    int totalCount = messageCountA + appMessageCount + countBroadcastMsg + countAppMsg;

                    debug.LogUtil.log("message", messageCountA + "+" + appMessageCount);

                    applyPendingTab(totalCount);
                    drawerController.refreshSectionAdapter();

                }

                @Override
                public void onCachingBody(GetCountNewMessageCore data) {
                }

                @Override
                public void onError(@androidx.annotation.NonNull ApiError error) {

                }

                @Override
                public void onTokenExpired(@androidx.annotation.NonNull String message) {

                }
            };
            ApiClient.Companion.getInstance().getMessageApi().getCountNewMessage(ApiConstants.APP_ID, ClientMeService.getInstance().getSession()
                    .getAccount().getUserInfo().getMelnevexNumericId()
                    , s, messageId, 2, messageCount);
        }
    }

    // Type 0 carries a product id, type 1 the result URL of a payment page.
    private void handlePaymentCallback(int callbackType, Object data) {
        if (callbackType == 0) {
            String productId = (String) data;
            showAlertDialog(productId);
        } else if (callbackType == 1) {
            if (data instanceof String) {
                String resultURL = (String) data;
                if (resultURL.contains("http://123payment.result/info.aspx")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "123_PAYMENT", invoiceId);
                        } else {
                            removeDialogEntries("123_PAYMENT");
                            showSimpleDialog(this, getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult ON_BUY_SUCCESS");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/wallet")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_WALLET");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/station")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        removeDialogEntries("MPAY");
                        showSimpleDialog(this, getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultMessage));
                    } else if (!TextUtils.isEmpty(result)) {
                        if (result.contains("data_noresult")) {
                            showRemoveConfirmation(this, "MPAY");
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/atm")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_ATM");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/credit")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_CREDIT");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/all")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultTitle), getString(melnevex.libv3.AppResources.LocalizedStrings.paymentResultAllMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_ALL");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    if (result.contains("success")) {
                        handlePaymentSuccess(this, "WEB_MY", invoiceId);
                        DialogUtils.dismiss(DialogHost.getInstance(), true);
                    } else {
                        DialogUtils.dismiss(DialogHost.getInstance(), true);
                        if (!TextUtils.isEmpty(message))
                            Toast.makeText(this, "Transaction error : " + message, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(this, "Transaction error ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
