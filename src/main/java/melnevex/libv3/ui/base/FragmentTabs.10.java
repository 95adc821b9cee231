package melnevex.libv3.ui.base;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import melnevex.lib.ImageUtils;
import melnevex.lib.account.UserSession;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.api.core.error.ApiError;
import melnevex.lib.common.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.manager.billing.PurchaseActionHandler;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.manager.selection.MagazineSelection;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.navigation.FragmentArgs;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.UserLibraryInfoFactory;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static String lastUrl;
    /**
     * These views and the tab key stack are static, so every instance of this activity shares them
     * for the life of the process.
     */
    private static TextView titleText;
    private static ImageView avatarView;
    private static ImageView badgeImage;
    private static ArrayList<String> extraTabKeys = new ArrayList<>();
    private ProgressDialog progressDialog;
    private ObSwitchCompat switchCompat;
    private ImageView avatarImage;
    private CustomButtonNavigationBar bottomNavBar;
    public TabsHelper tabsHelper;
    private DialogManager loadingDialog;

    private boolean isBusy = false;
    private String currentCountry = "n";
    private boolean hasNewMessage = false;

    private MagazineSelection magazineSelection = new MagazineSelection();
    private MenuView.MenuItemView currentNavTab;
    private boolean isActive;
    private LinearLayout bottomBar, bottomBar2;
    private MenuView customView;

    private int backgroundColor;

    private LeftSlidingMenu drawerController;
    private FragmentArgs buffetListener;

    /**
     * Dispatches a returned result by request code. Each payment branch passes its channel key to
     * the shared success, removal and dialog helpers. Codes with no branch still reach the
     * fragment forwarding at the end.
     */
    private void handleActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only an extra equal to "key_audio" opens the player. A missing or different
                    // value goes to the generic link opener. Calling equals on the literal keeps a
                    // null extra from throwing.
                    if ("key_audio".equals(data.getStringExtra("key_url_type_link"))) {
                        AudioBookInfo obAudiobookInfo = new AudioBookInfo();
                        // The default AudioBookInfo is kept when no serialized extra is present,
                        // so openAudioBook never gets null from here.
                        if (data.getSerializableExtra("key_intent_put_extra_obaudiobookinfo") != null) {
                            obAudiobookInfo = (AudioBookInfo) data.getSerializableExtra("key_intent_put_extra_obaudiobookinfo");
                        }
                        //Go to audiobook
                        openAudioBook(data.getStringExtra("key_urllink"), "Search", obAudiobookInfo);
                    } else {
                        AudioActions.openLink(data.getStringExtra("key_urllink"), null, 0, MelnevexConfig.getInstance().getLinkSetting(), 0, false);
                    }
                }
            }
        } else if (requestCode == 101 || requestCode == 102) {
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");
                String inv = data.getExtras().getString("inv");
                if (dataResult != null) {
                    // The result prefix must match before the success, pending or failed keywords
                    // are checked. A failed result takes no action.
                    if (dataResult.contains("Melnevex Paymant Result: ")) {
                        if (dataResult.contains("Payment Success")) {
                            handlePaymentSuccess(context, "WEB_TH", inv);
                        } else if (dataResult.contains("Payment Pending")) {
                            removeDialogEntries("WEB_TH");
                            showSimpleDialog(
                                    context,
                                    getString(R.string.payment_dialog_title),
                                    getString(R.string.payment_pending_message));
                        } else if (dataResult.contains("Payment Failed")) {
                        }
                    } else if (dataResult.contains("data_noresult")) {
                        // "data_noresult" is only checked when the result prefix is absent.
                        showRemoveConfirmation(context, "WEB_TH");
                    }
                }
            }
        } else if (requestCode == 103) {
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");
                boolean isSuccess = data.getBooleanExtra("purchase_result", false);
                if (isSuccess) {
                    removeDialogEntries("COUNTER_SERVICE");
                    showSimpleDialog(
                            context,
                            getString(R.string.payment_dialog_title),
                            getString(R.string.payment_pending_message));
                } else {
                    if (!TextUtils.isEmpty(dataResult)) {
                        if (dataResult.contains("data_noresult")) {
                            showRemoveConfirmation(context, "COUNTER_SERVICE");
                        }
                    }
                }
            }
        } else if (requestCode == 107) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                String resultCheck = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchaseResult) {
                    // A true purchase flag is not enough for this channel. The "crc" extra must
                    // also equal "00", compared ignoring case. A null or different code with a
                    // true flag does nothing here.
                    if (resultCheck != null && resultCheck.equalsIgnoreCase("00")) {
                        handlePaymentSuccess(context, "PAYPLUS", inv);
                    }
                } else {
                    if (message != null) {
                        Log.d("20210514", "FragmentTabs handleOnActivityResult THAI_PAYPLUS");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 104) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                if (purchaseResult) {
                    handlePaymentSuccess(context, "OMISE", inv);
                }
            }
        } else if (requestCode == 105) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                String resultCheck = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchaseResult) {
                    // This channel's success code is "000", not the "00" checked for request code
                    // 107. A true flag with any other code shows the processing dialog instead of
                    // completing the purchase.
                    if (resultCheck.equalsIgnoreCase("000")) {
                        handlePaymentSuccess(context, "123_PAYMENT", inv);
                    } else {
                        removeDialogEntries("123_PAYMENT");
                        showSimpleDialog(
                                context,
                                getString(R.string.payment_dialog_title),
                                getString(R.string.payment_processing_message));
                    }
                } else {
                    if (message != null) {
                        Log.d("20210514", "FragmentTabs handleOnActivityResult THAI_123_PAYMENT");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 151 || requestCode == 153 || requestCode == 154 || requestCode == 155) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                String resultCheck = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchaseResult) {
                    if (resultCheck.equalsIgnoreCase("000")) {
                        handlePaymentSuccess(context, "MPAY", inv);
                    } else {
                        removeDialogEntries("MPAY");
                        showSimpleDialog(
                                context,
                                getString(R.string.payment_dialog_title),
                                getString(R.string.payment_processing_message));
                    }
                } else {
                    if (message != null) {
                        Log.d("20210514", "FragmentTabs handleOnActivityResult THAI_MPAY_MWALLET");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 152) {
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");
                boolean isSuccess = data.getBooleanExtra("purchase_result", false);
                if (isSuccess) {
                    removeDialogEntries("MPAY");
                    showSimpleDialog(
                            context,
                            getString(R.string.payment_dialog_title),
                            getString(R.string.payment_processing_message));
                } else {
                    if (!TextUtils.isEmpty(dataResult)) {
                        if (dataResult.contains("data_noresult")) {
                            showRemoveConfirmation(context, "MPAY");
                        }
                    }
                }
            }
        } else if (requestCode == 203 || requestCode == 204 || requestCode == 205) {
            // In this branch the result code, not RESULT_OK, picks the flow. Results 207 and 208
            // both request a token and differ only in the last argument, false or true. Any other
            // result code falls through to the fragment forwarding below.
            if (resultCode == 207) {
                boolean purchaseResult = data.getExtras().getBoolean("purchase_result");
                String authrizeResult = data.getExtras().getString("authrize_result");
                String transactionId = data.getExtras().getString("transactionid_result");
                String purchaseMessgae = data.getExtras().getString("purchase_message_result");
                if (purchaseResult) {
                    requestAccessToken2(transactionId, authrizeResult, false);
                } else {
                    Log.d("20210514", "FragmentTabs handleOnActivityResult PHILIPPINE_SMARTAIRTIME");
                    Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (resultCode == 208) {
                boolean purchaseResult = data.getExtras().getBoolean("purchase_result");
                String authrizeResult = data.getExtras().getString("authrize_result");
                String transactionId = data.getExtras().getString("transactionid_result");
                String purchaseMessgae = data.getExtras().getString("purchase_message_result");
                if (purchaseResult) {
                    requestAccessToken2(transactionId, authrizeResult, true);
                } else {
                    Log.d("20210514", "FragmentTabs handleOnActivityResult PHILIPPINE_SMARTAIRTIME_TYPE_SMART_ONECLICK");
                    Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else if (requestCode == 202 || requestCode == 201 || requestCode == 206) {
            // Result codes 202 and 206 carry a finished card result and return early. Any other
            // result code is read through "data_result" instead.
            if (resultCode == 202 || resultCode == 206) {
                boolean purchaseResult = data.getExtras().getBoolean("purchase_result");
                String purchaseMessgae = data.getExtras().getString("purchase_message_result");
                String inv = data.getExtras().getString("inv");
                if (purchaseResult) {
                    handlePaymentSuccess(context, "WEB_PHP", inv);
                } else {
                    Log.d("20210514", "FragmentTabs handleOnActivityResult PHILIPPINE_CREDITCARD");

                    Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");

                if (dataResult != null) {
                    // The offline banking text is matched before "data_noresult". An offline
                    // transaction gets its own dialog instead of the removal prompt.
                    if (dataResult.contains("Dragonpay - Offline Banking Payment")) {
                        removeDialogEntries("WEB_PHP");
                        showSimpleDialog(
                                context,
                                "Transaction created successful.",
                                getString(R.string.dragonpay_offline_message));
                    } else if (dataResult.contains("data_noresult")) {
                        showRemoveConfirmation(context, "WEB_PHP");
                    }
                }
            }
        } else if (requestCode == 301) {
            // Only RESULT_OK is handled. A false purchase flag shows nothing.
            if (resultCode == RESULT_OK) {
                boolean isSuccess = data.getBooleanExtra("purchase_result", false);
                String orderId = data.getStringExtra("inv");

                if (isSuccess) {
                    handlePaymentSuccess(context, "WEB_VN", orderId);
                }
            }
        } else if (requestCode == 403) {
            // Reports under the same "WEB_PHP" key as the card branch above and always returns
            // before the fragment forwarding.
            boolean isComplete = data.getExtras().getBoolean("purchase_result");
            String purchaseMessgae = data.getExtras().getString("purchase_message_result");
            String inv = data.getExtras().getString("inv");

            if (isComplete) {
                handlePaymentSuccess(context, "WEB_PHP", inv);
            } else {
                Log.d("20210514", "FragmentTabs handleOnActivityResult MALAYSIA_IPAY");
                Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
            }
            return;
        } else if (requestCode == 106 && data != null) {
            String mResultInfo = data.getStringExtra("result");

            // Only the exact value "play" counts. A null or any other result goes to
            // onOtherResult.
            if (mResultInfo != null && mResultInfo.equals("play")) {
                PurchaseActionHandler.getInstance().onPlayResult(this);
            } else {
                PurchaseActionHandler.getInstance().onOtherResult(this);
            }
        }

        // Let the profile and quick setting fragments handle the result too.
        try {
            // Forwarding runs for every request code except the branches above that return early.
            // Each fragment has its own try, so a failure in the profile fragment still lets the
            // quick setting fragment get the result.
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
            if (dialogFragment != null) {
                dialogFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        try {
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_QUICK_SETTING_TAG");
            if (dialogFragment != null) {
                dialogFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    private void subscribeAccountChanges(final AuthorInfo authorInfo) {
        UserProfileRequest.create().fetchUserProfile(this, new UserProfileRequest.UserProfileListener() {
            @Override
            public void onSuccess(SettingsRequest result) {

            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * PUBLIC METHOD
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public void hideSecondaryLayout() {
        bottomBar2.setVisibility(View.GONE);
    }

    public void hideTitleText() {
        titleText.setVisibility(View.GONE);
    }

    /**
     * extraTabKeys acts as a stack of subtitle keys, and an empty key marks the base level. With
     * two or more entries, the entry below the top is shown and the top is removed. With fewer, or
     * when that entry is empty, the title is restored and the whole stack cleared. Example: ["",
     * "A", "B"] shows "A" and leaves ["", "A"]; the next pop finds "" and clears the stack.
     */
    public void popTab() {
        try {
            int lastTabIndex = extraTabKeys.size();
            if (lastTabIndex > 1) {
                String titleKey = extraTabKeys.get(lastTabIndex - 2);
                if (titleKey.equals("")) {
                    restoreTitle();
                    extraTabKeys.clear();
                } else {
                    showSubtitle(titleKey);
                    extraTabKeys.remove(lastTabIndex - 1);
                }
            } else {
                restoreTitle();
                extraTabKeys.clear();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            restoreTitle();
            extraTabKeys.clear();
        }
    }

    /**
     * Tapping the bottom bar opens the country picker. With no catalog loaded, the Thai flag is
     * shown.
     */
    public void showCountrySelector(final DialogInterface.OnClickListener listener) {
        titleText.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTabs.this.showCountryPicker(listener);
            }
        });


        CatalogInfo catalogInfo = CatalogState.getInstance().getCatalog();
        if (catalogInfo != null) {
            String cc = catalogInfo.getCountryCode();
            setCountryFlag(cc);
        } else {
            setCountryFlag("th");
        }
    }

    /**
     * Clearing the reference after dismissing makes repeated calls no-ops.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * The library tab requires a login. Without one, the bar is refreshed, login is flagged as
     * required and currentNavTab keeps its old value. The drawer is refreshed at the end in every
     * case, including that one. Only the first subtitle is ever used for tracking.
     */
    public void selectTab(int tabPosition, boolean hardRefresh) {
        if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_LIBRARY) {
            if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
                Toast.makeText(this, "Please Login first.", Toast.LENGTH_SHORT).show();
                refreshBottomNavTabs();
                buffetListener.setLoginRequired(true);
            } else {
                currentNavTab = customView.getItem(tabPosition).getNavTab();
                setTitleText(getString(R.string.title_my_library));
                String subTitle = "";
                if (customView.getSubTitles() != null && customView.getSubTitles().length > 0) {
                    subTitle = customView.getSubTitles()[0].toString();
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    // A subtitle equal to the library screen name is tracked as the whole library.
                    // Any other subtitle is tracked as a section.
                    if (subTitle.equals(getString(R.string.screen_my_library))) {
                        buffetListener.trackScreen(subTitle, getString(R.string.screen_library_all));
                    } else {
                        buffetListener.trackScreen(subTitle, getString(R.string.screen_library_section));
                    }
                } else {
                    drawerController.setScreenId(99044);
                    buffetListener.trackScreen(getResources().getString(R.string.screen_my_library), getString(R.string.screen_library_all));
                }

            }
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_TOPCHART) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            drawerController.setScreenId(99023);
            setTitleText(getString(R.string.title_top_chart));
            String subTitle = "";
            if (customView.getSubTitles() != null && customView.getSubTitles().length > 0) {
                subTitle = customView.getSubTitles()[0].toString();
            }
            buffetListener.trackScreen(getResources().getString(R.string.screen_top_chart), subTitle);
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_NEWS_FEED) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText(getString(R.string.title_news_feed));
            String subTitle = "";
            if (customView.getSubTitles() != null && customView.getSubTitles().length > 0) {
                subTitle = customView.getSubTitles()[0].toString();
            }
            buffetListener.trackScreen(getResources().getString(R.string.screen_news_feed), subTitle);
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_STORE) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText("");
            // The store screen id depends on the switch position. setSwitchCompat must already
            // have been called, because this reads switchCompat directly, unlike
            // getSwitchPosition.
            if (switchCompat.getCurrentPosition() == 0) {
                drawerController.setScreenId(99058);
            } else {
                drawerController.setScreenId(99057);
            }
            buffetListener.trackScreen(getResources().getString(R.string.screen_store), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_FREE) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText(getString(R.string.title_free));
            // A refresh needs both a hard-refresh request and the pending flag. The flag is
            // cleared before refreshing, so each pending flag triggers at most one refresh.
            if (hardRefresh && AppPreferences.isFreeTabRefreshPending(this)) {
                AppPreferences.setFreeTabRefreshPending(this, false);
                selectFreeTab();
            }
            drawerController.setScreenId(99065);
            buffetListener.trackScreen(getResources().getString(R.string.screen_free), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_FREEMIUM) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            // Same rule as the free tab, but here the refresh runs before the title is set.
            if (hardRefresh && AppPreferences.isFreemiumTabRefreshPending(this)) {
                AppPreferences.setFreemiumTabRefreshPending(this, false);
                selectFreemiumTab();
            }
            setTitleText(getString(R.string.title_freemium));
            drawerController.setScreenId(99064);
            buffetListener.trackScreen(getResources().getString(R.string.screen_freemium), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_CATEGORY) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText(getString(R.string.title_category));
            drawerController.setScreenId(99039);
            buffetListener.trackScreen(getResources().getString(R.string.screen_category), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_NONE) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
        }

        drawerController.refresh();
    }

    /**
     * switchCompat must be set first. All sizes, drawables and colours are applied before the
     * switch is bound to the pager.
     */
    public void setupSwitch(ViewPager pager) {
        switchCompat.setThumbWidth((int) getResources().getDimension(R.dimen.measurement_pixel_38dp));
        switchCompat.setTrackHeight((int) getResources().getDimension(R.dimen.measurement_pixel_32dp));
        switchCompat.setThumbHeight((int) getResources().getDimension(R.dimen.measurement_pixel_28dp));
        switchCompat.setTitleTextSize((int) getResources().getDimension(R.dimen.text_size_pixel_22sp));
        switchCompat.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.icon_thumb));
        switchCompat.setThumbTextColor(ContextCompat.getColor(this, R.color.black));
        switchCompat.setTrackTextColor(ContextCompat.getColor(this, R.color.white));
        switchCompat.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.switch_background));
        switchCompat.setupWithViewPager(pager);
    }

    /**
     * The selection is posted to the navigation bar's queue instead of running immediately. It is
     * skipped when the tab is already current, so the current subtitle is not overwritten. A
     * NullPointerException, such as from a view not yet set, makes the call a no-op.
     */
    public void selectTabLater(final MenuView.MenuItemView tab, final String subtitle) {
        bottomNavBar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentNavTab != tab) {
                        customView.setSubTitle(subtitle);
                        customView.selectNavTab(tab);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isLoading() {
        return isActive;
    }

    /**
     * Lowercasing lets "PH" and "ph" both match. Any unknown code shows the Thai flag. cc must not
     * be null.
     */
    public void setCountryFlag(String cc) {
        String cc_lc = cc.toLowerCase();
        switch (cc_lc) {
            case "th": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_thai));
                break;
            }
            case "ph": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_philippine));
                break;
            }
            case "sg": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_singapore));
                break;
            }
            case "my": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_malaysia));
                break;
            }
            case "vn": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_vietnam));
                break;
            }
            default: {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_thai));
                break;
            }
        }
    }

    public void setSwitchCompat(ObSwitchCompat switchCompat) {
        this.switchCompat = switchCompat;
    }

    /**
     * All four values, revenue included, are sent as strings under AppsFlyer's standard keys in a
     * "Purchase" event.
     */
    public void logAppsFlyerPurchase(String af_content_id, String af_content_type, String af_revenue, String af_currency) {
        Log.d("20210514", "FragmentTabs logAppsFlyer AppsFlyerLib Purchase");

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", af_content_id);
        eventValue.put("af_content_type", af_content_type);
        eventValue.put("af_revenue", af_revenue);
        eventValue.put("af_currency", af_currency);
        AppsFlyerLib.getInstance().logEvent(this, "Purchase", eventValue);
    }

    public void setNavigationBar(CustomButtonNavigationBar navigationBar) {
        this.bottomNavBar = navigationBar;
    }

    /**
     * Deletes the app's whole data directory under the fixed /data/data path, including stored
     * preferences and databases, before restarting.
     */
    protected void clearAppData() {
        File dataDir = new File("/data/data/" + getPackageName());
        ImageUtils.deleteRecursively(dataDir);
        restartApp();
    }

    /**
     * Returns 0 when no switch is set, the same value as the first position.
     */
    public int getSwitchPosition() {
        if (switchCompat != null) {
            return switchCompat.getCurrentPosition();
        }
        return 0;
    }

    public void openAudioBook(String bookCode, String from, AudioBookInfo obAudiobookInfo) {
        AudioActions resumeAudiobook = new AudioActions(this);
        resumeAudiobook.playAudiobook(obAudiobookInfo, from);
    }

    /**
     * For a logged-in user, the issue is looked up in that user's library database by issue code.
     * An existing entry opens with false and a newly built one with true. Both are marked as
     * coming from an action point. A user who is not logged in is asked to log in.
     */
    public void handleMagazineClick(MagazineInfo magazineInfo) {
        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(this, UserSession.getInstance().getCurrentUser().getId());
            UserLibraryInfo userLibraryInfo = databaseManager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            if (userLibraryInfo != null) {
                userLibraryInfo.setIsFromActionPoint(true);
                openUserLibraryInfo(userLibraryInfo, false);
            } else {
                // A new entry is always built with the AUDIO content format, whatever the magazine
                // is.
                userLibraryInfo = createUserLibraryInfo(magazineInfo, ContentType.AUDIO.getIntValue());
                userLibraryInfo.setIsFromActionPoint(true);
                openUserLibraryInfo(userLibraryInfo, true);
            }

        } else {
            SettingManager.getInstance().getLoginCallback().requestLogin(false);
        }
    }

    /**
     * This only shows the bar and never hides it. With no catalog loaded, the visibility is left
     * unchanged.
     */
    public void showBottomBarIfCatalog() {
        if (CatalogState.getInstance().getCatalog() != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public UserLibraryInfo createUserLibraryInfo(MagazineInfo magazineInfo, int contentFormat) {
        return new UserLibraryInfoFactory().create(this, magazineInfo, contentFormat);
    }
}
