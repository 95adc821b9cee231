package melnevex.libv3.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppEnvironment;
import melnevex.lib.BuffetState;
import melnevex.lib.ImageUtils;
import melnevex.lib.UserPreferences;
import melnevex.lib.account.AccountManager;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.purchase.PurchaseTracker;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.client.error.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.d0.model.PushProfile;
import melnevex.lib.common.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.AppPreferences.LanguageSettings;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageKey;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageOption;
import melnevex.lib.common.prefs.LibrarySettings;
import melnevex.lib.constants.ApiConstants;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ui.dialog.ActionDialogFragment;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.ErrorDialog;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.startup.StartupCallback;
import melnevex.libv3.startup.StartupStep;
import melnevex.libv3.store.adapter.PackageAdapter;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.store.magazine.MagazineDetailOpener;
import melnevex.libv3.store.selection.MagazineSelection;
import melnevex.libv3.ui.base.dialog.CartManager;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.listener.FragmentArgs;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.utilities.OfflineLibraryHelper;
import melnevex.libv3.utilities.PriceCalculator;
import melnevex.libv3.utilities.SettingsActivity;

import shared.config.FeatureFlags;
import shared.task.callback.Callbacks;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
    /**
     * Static, so every instance shares these views; initViews overwrites them with the latest
     * activity's views.
     */
    private static ImageView badgeImage;
    private static ImageView headerLogo;
    private static TextView headerTitleText;
    private static TextView titleText;
    private static ImageView avatarView;
    public UserInfoLoader alertHelper;
    private CustomButtonNavigationBar bottomNavBar;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout bannerLayout;
    private ImageButton backButton;
    private TextView titleText2;
    private ImageButton menuButton;
    private LinearLayout bottomBar2;
    private DialogManager loadingDialog;
    private boolean isBusy = false;
    /**
     * 900000 ms is 15 minutes.
     */
    private long refreshIntervalMs = 900000L;
    private Handler handler = new Handler();
    private ListNotificationInfo notificationInfo;
    private DrawerLayout drawerLayout;
    private LeftSlidingMenu drawerController;
    private ListView drawerList;
    private String currentCountry = "n";
    private GcmRegistrar optionsHelper;
    private ObSwitchCompat switchCompat;
    private LinearLayout bottomBar;
    private boolean hasNewMessage = false;
    private MenuView customView;
    private Runnable pendingAction;
    private boolean isResumed = false;
    private ImageView avatarImage;
    private int appMessageCount = 0;
    private MagazineSelection magazineSelection = new MagazineSelection();
    private View.OnClickListener clickListener;
    private FragmentArgs buffetListener;
    private Drawable backgroundDrawable;
    private Drawable.Callback drawableCallback;
    private int backgroundColor;
    private List<AnalyticsEvent> analyticsEvents;
    private CatalogInfo selectedCatalog;

    /**
     * Reports StartupStep.LANGUAGE exactly once on every path. Asks only when the stored language
     * matches the English code; otherwise the step completes at once.
     */
    private void showLanguageDialog(final StartupCallback callback) {
        Context context = getApplicationContext().getApplicationContext();
        LanguageOption englishLanguage = LanguageOption.ENGLISH_LANGUAGE;

        if (LanguageSettings.getLanguageSetting(context, englishLanguage, LanguageKey.KEY_LANGUAGE)
                == englishLanguage.getCode()) {
            // Set before showing, because the dialog reports the step only from its two buttons; a
            // dismissed dialog would never report it.
            DialogHelper.cancelable = false;
            DialogHelper.showDialog(this,
                true,
                getResources().getString(melnevex.lib.R.string.u5),
                getResources().getString(melnevex.lib.R.string.v5),
                getResources().getString(melnevex.lib.R.string.Jc),
                getResources().getString(melnevex.lib.R.string.tj),
                false,
                true,
                new DialogHelper.PositiveListener() {
                    @Override
                    public void onPositive() {
                        if (callback != null) {
                            callback.onStepDone(StartupStep.LANGUAGE);
                        }

                    }
                }, new DialogHelper.NegativeListener() {
                    @Override
                    public void onNegative() {
                        if (callback != null) {
                            callback.onStepDone(StartupStep.LANGUAGE);
                        }

                        // Choosing the negative button switches the running language to Thai and
                        // also persists it. The callback has already fired by this point.
                        setLanguage(LanguageOption.THAI_LANGUAGE.getLabel());
                        LanguageSettings.setLanguageSetting(getApplicationContext(),
                            LanguageOption.THAI_LANGUAGE, LanguageKey.KEY_LANGUAGE);
                    }
                });
        } else {
            if (callback != null) {
                callback.onStepDone(StartupStep.LANGUAGE);
            }
        }

    }

    /**
     * The refresh action calls refreshContent on this activity.
     */
    private void showRefreshDialog() {
        ActionDialogFragment refreshDialog = ActionDialogFragment.newInstance(new ActionDialogFragment.OnActionListener() {
            @Override
            public void onAction() {
                FragmentTabs.this.refreshContent();
            }
        }, getResources().getColor(R.color.e2));

        refreshDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Steps run in a fixed order: header and drawer are built before drawerController is used
     * below. resetToDefaultPage is one-shot; it is cleared once used, so the next load takes the
     * login branch. A logged-in user with no stored library items gets no page switch here and
     * stays on the current page.
     */
    private void loadLibraryState() {
        this.initHeader();
        this.initDrawer();
        initTabs();
        initLibraryList();
        initBottomNavigation();

        if (FeatureFlags.resetToDefaultPage) {
            this.drawerController.showDefaultPage();

            FeatureFlags.resetToDefaultPage = false;
            this.updateMenuBar(false);
            return;
        }

        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            String username = ClientMeService.getInstance().getSession().getUser().getUsername();

            OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), username);
            // The list is filtered by the library filter saved in settings.
            List<UserLibraryInfo> userLibraries = ormUserLibraryDatabaseManager.getAllUserLibraryInfoItems(false, LibrarySettings.getLibraryFilter(getApplicationContext()));

            // check if user has library items in database
            boolean userHasItems = !userLibraries.isEmpty();
            if (userHasItems) {
                this.drawerController.showLibraryPage();
            }
        } else {
            this.drawerController.showDefaultPage();
        }
    }

    private void sendUserTracking() {
        ClientMeService.getInstance().getSession().getUser().getUserId().toString();
        AppPreferences.initialize(MelnevexConfig.getInstance().getApplication());
    }

    /**
     * Every pending code from queue 1 is sent as a removed item, each tagged with removedXKey,
     * which stays 0.
     */
    private void syncLibraryFromServer() {

        List<String> items = AccountManager.
                getInstance().getUserStore().getQueue(1).getPending().getCodes();
        List<RemovedItemInfo> removedItems = new ArrayList<>();
        int removedXKey = 0;
        for (String removeItem : items) {
            removedItems.add(new RemovedItemInfo(removeItem, removedXKey));
        }


        ApiClient.Companion.getInstance().getLibraryService().syncLibrary(ClientMeService.getInstance().getSession().getUser().getAccount().getId()
                , AccountManager.getInstance().getDeviceId(), removedItems, new ApiCallback<ValueBooleanCore>() {
                    @Override
                    public void onCachingBody(ValueBooleanCore data) {
                        // The library is reloaded on every outcome, including errors, so the list
                        // always reflects local data after a sync attempt.
                        reloadLibrary(false, false);
                        if (data.getData().getValue()) {
                            // The init-sync marker stores the current app version per username,
                            // and only when the server answers true.
                            UserPreferences.get(FragmentTabs.this, ClientMeService.getInstance().getSession().getUser().getUsername()).edit().putString("key_userlibrary_was_initsync", AppEnvironment.getCurrentVersion()).apply();
                        }
                    }

                    @Override
                    public void onComplete(ValueBooleanCore data) {
                        reloadLibrary(false, false);
                        if (data.getData().getValue()) {
                            UserPreferences.get(FragmentTabs.this, ClientMeService.getInstance().getSession().getUser().getUsername()).edit().putString("key_userlibrary_was_initsync", AppEnvironment.getCurrentVersion()).apply();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        reloadLibrary(false, false);

                        Log.d("20210514", "FragmentTabs initSyncLibrary onError");
                        ErrorDialog.show(FragmentTabs.this, error.getMessage(), 1);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String message) {

                    }
                });
    }

    /**
     * Sends only when transactionId is non-empty and the cart holds items for issueCode. Each item
     * is added with quantity 1.
     */
    private void sendPurchaseEvent(String issueCode, String transactionId) {
        HitBuilders.ScreenViewBuilder transactionBuilder = new HitBuilders.ScreenViewBuilder();
        if (!TextUtils.isEmpty(transactionId)) {
            List<CartManager.CartItem> models = CartManager.CartCache.getItems().get(issueCode);
            if (models != null && !models.isEmpty()) {
                for (CartManager.CartItem model : models) {
                    String issueFormat = ImageUtils.getIssueTypeName(model.getMagazineIssueType());
                    Product product = ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).createProduct(model.getItemName(), model.getPurchaseCode(), issueFormat, model.getPrice(), 1);
                    transactionBuilder.addProduct(product);
                }

                double total = PriceCalculator.getInstance().getTotal(models, "");
                transactionBuilder.setProductAction(((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .createProductAction(transactionId, total, issueCode));
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).sendEcommerceHit(transactionBuilder, models.get(0).getCurrencyString());
            }

        }
    }

    private void openSettings() {
        Intent settingsIntent = new Intent(this,
                SettingsActivity.class);
        // Request code 1122 must match the check in the result handler.
        startActivityForResult(settingsIntent, 1122);
    }

    private void initViews() {
        // handler was created with the activity, so it is bound to the looper of the thread that
        // constructed the activity.
        BuffetState.getInstance().start(MelnevexConfig.getInstance().getServiceConfig(), handler);

        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.Pn);
        // Receives buffetListener as it is now, so that field must be assigned before initViews
        // runs or null is passed.
        alertHelper = new UserInfoLoader(this, R.id.ds, this.buffetListener);
        badgeImage = (ImageView) this.findViewById(R.id.Pd);
        headerLogo = (ImageView) this.findViewById(R.id.gc);
        headerTitleText = (TextView) this.findViewById(R.id.um);
        titleText = (TextView) this.findViewById(R.id.aE);
        avatarView = (ImageView) this.findViewById(R.id.Zk);
        bannerLayout = (RelativeLayout) this.findViewById(R.id.Ys);
        backButton = (ImageButton) this.findViewById(R.id.xd);
        titleText2 = (TextView) this.findViewById(R.id.ZB);
        menuButton = (ImageButton) this.findViewById(R.id.yd);


        // These views are looked up inside the bottom bar layout, not the whole activity, so their
        // ids must live in that layout.
        View bottomBarLayout = this.findViewById(R.id.bE);
        bottomBar2 = (LinearLayout) bottomBarLayout.findViewById(R.id.pk);
        this.switchCompat = (ObSwitchCompat) bottomBarLayout.findViewById(R.id.wp);
        this.bottomBar = (LinearLayout) bottomBarLayout.findViewById(R.id.kk);
        this.avatarImage = (ImageView) bottomBarLayout.findViewById(R.id.zc);
        bottomNavBar = (CustomButtonNavigationBar) this.findViewById(R.id.M2);
        customView = new MenuView(this, bottomNavBar);
        if (FeatureFlags.showHeaderIcon) {
            avatarView.setVisibility(View.VISIBLE);
        }

        // Passing a null clickListener leaves these views without a click handler.
        headerLogo.setOnClickListener(clickListener);
        headerTitleText.setOnClickListener(clickListener);
        badgeImage.setOnClickListener(clickListener);

        // Menu and navigation bar are set up after every view above has been found.
        initMenu();

        initNavigationBar();
    }

    private void sendScreenView() {
        // Get tracker.
        Tracker tracker = ((AnalyticsApplication) this.getApplication()).
                getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        String screenName = getGoogleAnalyticsScreenName();
        tracker.setScreenName(screenName);

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, ApiConstants.APP_VERSION).build());
    }

    /**
     * The title is empty, so only the message is shown. The toast appears right after removeIssue
     * returns.
     */
    private void showRemoveConfirmation(final Context context, final String issueCode) {
        String alertTitle = "";
        final Resources res = context.getResources();
        String alertMessage = res.getString(R.string.U1);
        String confirmLabel = res.getString(R.string.m5);
        String cancelLabel = res.getString(R.string.C0);

        DialogHelper.showDialog(context, true, alertTitle, alertMessage, confirmLabel, cancelLabel, false, true, new DialogHelper.PositiveListener() {
            @Override
            public void onPositive() {
                removeIssue(issueCode);

                Toast.makeText(getApplicationContext(),
                        res.getString(R.string.Bc),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }, new DialogHelper.NegativeListener() {
            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Starts a new analytics session. Dimension 3 holds "true" or "false" for login, 18 the
     * account id or "" when logged out, and 19 the client version.
     */
    private void sendUserDimensions() {
        String customDimension1;
        String customDimension2;
        String customDimension3;

        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            customDimension1 = "true";
            customDimension2 = String.valueOf(ClientMeService.getInstance().getSession().getUser().getAccount().getId());
        } else {
            customDimension1 = "false";
            customDimension2 = "";
        }

        Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        customDimension3 = ImageUtils.getClientVersion();
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setNewSession()
                .setCustomDimension(3, customDimension1)
                .setCustomDimension(18, customDimension2)
                .setCustomDimension(19, customDimension3);

        tracker.send(builder.build());
    }

    /**
     * Maps a tab label to its screen name through localized strings, so labels are compared in the
     * current language. A label with no match is not tracked.
     */
    private void trackTabSelected(String text) {
        if (text.equals(getApplicationContext().getResources().getString(R.string.q5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.p5));
        } else if (text.equals(getApplicationContext().getResources().getString(R.string.g3))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.f3));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.t5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.s5));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.K5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.J5));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.w9))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.v9));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.R2))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.Q2));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.mb))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.lb));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.z5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.y5));
        }
    }

    /**
     * Looks the issue up in the library database of the username held by the user store.
     */
    private boolean isIssueInLibrary(String issueCode) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserStore().getUsername());

        UserLibraryInfo userIssue = manager.getUserLibraryInfoByIssueCode(issueCode);

        return userIssue != null;
    }

    /**
     * Logs one purchase per cart item for the issue. An empty purchaseCode or an empty cart logs
     * nothing.
     */
    private void sendMagazinePurchaseLog(String issueCode, String purchaseCode) {
        if (!TextUtils.isEmpty(purchaseCode)) {
            List<CartManager.CartItem> models = CartManager.CartCache.getItems().get(issueCode);
            if (models != null && !models.isEmpty()) {
                for (CartManager.CartItem model : models) {
                    String issueFormat = ImageUtils.getIssueTypeName(model.getMagazineIssueType());
                    PurchaseTracker.getInstance()
                            .logPurchase(this,
                                    model.getIssueCode(),
                                    model.getPurchaseCode(),
                                    model.getMagazineName(),
                                    issueFormat,
                                    "",
                                    model.getPrice(),
                                    model.getCurrencyString());

                }
            }
        }
    }

    /**
     * Shows one confirm button with no listeners; the dialog only informs the user.
     */
    private void showSimpleDialog(Context context, String title, String message) {
        DialogHelper.showDialog(context, false, title, message, getResources().getString(R.string.b2), "", false, true, null, null);
    }

    /**
     * An issue not found in the current user's library counts as non-buffet.
     */
    private boolean isBuffetIssue(String issueCode) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserStore().getUsername());

        UserLibraryInfo userIssue = manager.getUserLibraryInfoByIssueCode(issueCode);

        return userIssue != null && userIssue.isBuffet();
    }

    /**
     * Looked up by account code, not by account id. The "ME_102" flag is set from either a cached
     * or a fresh response; errors leave it unset.
     */
    private void fetchUserAccount() {
        String accountId = ClientMeService.getInstance().getSession().getUser().getAccount().getAccountCode();
        ApiClient.Companion
                .getInstance()
                .getNotificationService()
                .fetchPushProfile(accountId, new ApiCallback<PushProfile>() {
                    @Override
                    public void onCachingBody(PushProfile data) {
                        AppPreferences.setFlag(FragmentTabs.this, "ME_102");
                    }

                    @Override
                    public void onComplete(PushProfile data) {
                        AppPreferences.setFlag(FragmentTabs.this, "ME_102");
                    }

                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }


                });
    }

    /**
     * A null view is ignored. Disabled views are drawn at 60% opacity; enableView restores full
     * opacity.
     */
    private void disableView(View view) {
        if (view == null) return;
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    /**
     * A balance of exactly 0 counts as valid. A missing permission or package gives false.
     */
    private boolean hasValidBalance() {
        PermissionDetails permission = ClientMeService
                .getInstance()
                .getSession()
                .getUser()
                .getPermission();

        return (permission != null &&
                permission.getPackageInfo() != null &&
                permission.getPackageInfo().getBalance() >= 0);
    }

    /**
     * The shared state is updated first, then the flags are marked, and only then is the adapter
     * told to redraw.
     */
    private void refreshSelectedCatalog(ArrayList<CatalogInfo> catalogs, PackageAdapter packageAdapter) {
        CatalogState.getInstance().setSelectedCatalog(this.selectedCatalog);
        this.markSelectedPackage(catalogs, this.selectedCatalog);
        packageAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless READ_EXTERNAL_STORAGE is already granted and a user is logged in; it
     * never asks for the permission. The two jobs run independently and may finish in either
     * order.
     */
    private void downloadUserFiles() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                OfflineLibraryHelper.prepareCovers(FragmentTabs.this,
                        ClientMeService.getInstance().getSession().getUser().getUsername(),
                        new Callbacks.ResultCallback<Void>() {
                            @Override
                            public void onResult(Void result) {
                                FragmentTabs.this.refreshThumbnails();
                            }
                        });

                OfflineLibraryHelper.importLocalFiles(FragmentTabs.this,
                        ClientMeService.getInstance().getSession().getUser().getUsername(),
                        new Callbacks.ResultCallback<Void>() {
                            @Override
                            public void onResult(Void result) {
                                FragmentTabs.this.reloadLibrary(true, false);
                            }
                        });
            }
        }
    }

    /**
     * A null permission makes both hasPackage and hasNoPackage return false; neither is true until
     * permissions are loaded.
     */
    private boolean hasNoPackage() {
        PermissionDetails permission = ClientMeService
                .getInstance()
                .getSession()
                .getUser()
                .getPermission();

        return permission != null && permission.getPackageInfo() == null;
    }

    /**
     * The shared context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    private void openMagazineDetail(MagazineInfo magazineInfo, int issueCode) {
        new MagazineDetailOpener().open(((FragmentActivity) ObServiceContext.getInstance().getContext()), magazineInfo.getIssueCode(), magazineInfo, issueCode);
    }

    /**
     * False when no current tag is set. Otherwise the tag must match and the fragment must still
     * be attached to the manager. fragmentTag must not be null.
     */
    private boolean isFragmentShowing(String fragmentTag) {
        if (getCurrentFragmentTag() == null) {
            return false;
        }

        FragmentManager fm = getSupportFragmentManager();

        return fragmentTag.equals(getCurrentFragmentTag()) && fm.findFragmentByTag(fragmentTag) != null;
    }

    /**
     * Selection is matched by name: every item whose name equals the target's is marked, and all
     * others are cleared. With a null list or target nothing changes.
     */
    private void markSelectedPackage(List<CatalogInfo> items, CatalogInfo targetCatalog) {
        if (targetCatalog == null || items == null) return;

        String targetCatalogName = targetCatalog.getName();
        for (CatalogInfo catalogInfo : items) {
            if (catalogInfo.getName().equals(targetCatalogName)) {
                catalogInfo.setSelectedPackage(true);
            } else {
                catalogInfo.setSelectedPackage(false);
            }
        }
    }

    private void enableView(View view) {
        if (view == null) return;
        view.setEnabled(true);
        view.setAlpha(1.0f);
    }

    private boolean hasPackage() {
        PermissionDetails permission = ClientMeService
                .getInstance()
                .getSession()
                .getUser()
                .getPermission();

        return permission != null && permission.getPackageInfo() != null;
    }
}
