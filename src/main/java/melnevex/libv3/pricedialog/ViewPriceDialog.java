/*
 * Shows a purchase dialog for one issue: cover, title and author above a list of price rows, plus
 * a buffet row when the buffet service answers. setIssue must be called before the fragment is
 * created, because onCreate and onCreateView read the issue. onCreateView builds the list once.
 * onStart connects billing and asks for buffet status, and billing readiness triggers store
 * lookups that rewrite row prices and post an adapter refresh. Row taps open an already owned
 * book, pass the item to an AddToCartChecker, or route buffet choices to the subclass's
 * onBuffetSelected.
 */
package melnevex.libv3.pricedialog;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.account.AccountManager;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.adapter.PriceItemAdapter;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.GooglePriceItem;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.priceitem.BuffetPriceItem;
import melnevex.libv3.adapter.PriceItemHeader;
import melnevex.libv3.service.play.billing.BillingHelper;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioUtils;

import app.config.FeatureFlags;

import com.bumptech.glide.Glide;
import org.jetbrains.annotations.NotNull;

import org.json.JSONObject;

/**
 * Subclasses decide what a choice means. onAlacarteSelected runs when the cart checker asks for a
 * cart refresh. onBuffetSelected runs when a permitted buffet row is tapped with storage
 * permission granted.
 */
public abstract class ViewPriceDialog extends ShopBaseFragment {
    private View rootView;
    private FragmentActivity activity;

    private ImageView coverImage;
    private TextView titleText;
    private TextView authorText;
    private RecyclerView itemList;
    private PriceItemAdapter adapter;
    private ImageView iconView;
    private TextView versionText;

    private PriceDialogInfo issue;
    /**
     * The dialog's own copy of the constructor list, handed to the adapter. In-app price text set
     * on these items appears after the next notifyDataSetChanged.
     */
    private List<PriceItemInfo> priceItems = new ArrayList<>();
    private int contentType;

    private ImageView buffetIcon;
    /**
     * Keeps the buffet header and item from being appended more than once per instance, even
     * though both the cached and the final response try to add them.
     */
    private boolean buffetAdded = false;

    /**
     * Only stores its arguments. The issue arrives separately through setIssue and must be set
     * before onCreate runs.
     */
    public ViewPriceDialog(FragmentActivity activity, int contentType, List<PriceItemInfo> priceItems) {
        this.activity = activity;
        this.contentType = contentType;
        this.priceItems.clear();
        this.priceItems.addAll(priceItems);
        buffetAdded = false;
    }

    private ImageView closeButton;

    private void bindViews(View rootView) {
        coverImage = rootView.findViewById(R.id.iv_cover);
        titleText = rootView.findViewById(R.id.tv_title);
        authorText = rootView.findViewById(R.id.tv_author);
        itemList = rootView.findViewById(R.id.rv_price_items);
        iconView = rootView.findViewById(R.id.iv_icon);
        buffetIcon = rootView.findViewById(R.id.iv_buffet);
        versionText = rootView.findViewById(R.id.tv_version);
    }

    /**
     * A fresh checker is built per tap and bound to the current issue. A cart refresh routes back
     * to the subclass, while a finished purchase or a missing login dismisses this dialog.
     */
    private AddToCartChecker createAddToCartChecker() {
        Log.d("20210514", "ViewPriceDialog " + "getAddToCartChecker");
        return new AddToCartChecker(getActivity(), contentType, issue) {
            @Override
            public void refreshCart() {
                onAlacarteSelected();
            }

            @Override
            public void onPurchaseFinished() {
                DialogUtils.dismiss(ViewPriceDialog.this, true);
            }

            @Override
            public void onLoginRequired() {
                DialogHelper.showMessage(ViewPriceDialog.this.getActivity(), "Please Login", Toast.LENGTH_SHORT);
                // Asks the host to show the login screen before this dialog closes.
                SettingManager.getInstance().getFragmentArgs().showLogin(false);
                DialogUtils.dismiss(ViewPriceDialog.this, true);
            }
        };
    }

    /**
     * Called once billing setup reports ready. Only Google items of the two in-app types get a
     * store lookup; all other rows keep their given price text.
     */
    private void refreshInAppPrices() {
        for (PriceItemInfo item : priceItems) {
            if (item instanceof GooglePriceItem) {
                if (item.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP ||
                        item.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP_ONEPRICE) {
                    consumeInAppPurchase((GooglePriceItem)item);
                }
            }
        }
    }

    /**
     * Returns the SKUs in the helper's in-app purchase bundle. The result is an empty list when
     * the bundle or its list is null or empty, and callers use its size to choose between the
     * price and the consume text.
     */
    private List<String> getPurchasedInAppSkus(BillingHelper billingService) {
        List<String> purchasesSku = new ArrayList<>();

        Bundle bundle = billingService.getPurchases("inapp");

        // check in-app purchase list.
        if (bundle != null) {
            if (bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") != null &&
                    bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size() > 0) {
                purchasesSku.addAll((bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")));
            }
        }

        return purchasesSku;
    }

    /**
     * Must follow bindViews and setIssue, since it fills the header from the issue and attaches
     * the adapter to the bound list view.
     */
    private void initList() {
        adapter = new PriceItemAdapter(getActivity(), priceItems);
        adapter.setOnItemClickListener(new PriceItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final PriceItemInfo t, int position) {
                Log.d("20210514", "ViewPriceDialog " + "initView onItemClick isAlreadyHaveThisBook: " + alreadyHaveBook);

                Log.d("20210514", "ViewPriceDialog " + "initView onItemClick !t.isSubscriptionIssues(): " + !t.isSubscriptionIssues());
                // An owned book that is not a subscription issue never reaches the purchase flow.
                // With storage permission, its info dialog opens; without it, permission is
                // requested. Either way the tap ends here.
                if(alreadyHaveBook && !t.isSubscriptionIssues()){
                    PermissionChecker permission = new PermissionChecker(activity,getString(R.string.permission_message),PermissionChecker.STORAGE);
                    if(permission.isGranted()) {
                        // When the config refuses to open content, the tap ends without a dialog.
                        if (!MelnevexConfig.getInstance().canOpenContent(MelnevexConfig.getInstance().getCurrentActivity(),-1))
                            return;
                        OrmUserLibraryDatabaseManager ormDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(),
                                AccountManager.getInstance().getUserId());
                        // Null means the issue is not in the current user's local library, so the
                        // tap does nothing.
                        UserLibraryInfo user = ormDatabaseManager.getUserLibraryInfoByIssueCode(issue.getIssueCode());
                        if(user!=null) {
                            BookInfoDialog dialog = new BookInfoDialog(getActivity());
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show(getActivity(), user, user.isMatureContent());
                        }
                    }
                    else{
                        permission.requestPermission();
                    }

                    return;
                }

                Log.d("20210514", "ViewPriceDialog " + "initView onItemClick t.getPriceItemType(): " + t.getPriceItemType());
                trackAlacarteClick();

                // Only the two in-app types log the buy-button click to the server; other types go
                // straight to the attribution event and the cart.
                if (t.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP_ONEPRICE ||
                        t.getPriceItemType() == PriceItemInfo.PriceItemType.INAPP) {
                    UserPurchaseLogInfo.with(issue, t.getPurchaseCode(), UserPurchaseLogInfo.ActionCode.USER_CLICK_BUY_BUTTON).logToServer();
                }

                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getIssueCode() " + t.getIssueCode());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getContentType() " + t.getContentType());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getPrice() " + t.getPrice());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getCurrencyString() " + t.getCurrencyString());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getPriceText() " + t.getPriceText());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getPriceItemType() " + t.getPriceItemType());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getPurchaseCode() " + t.getPurchaseCode());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getPurchaseMethod() " + t.getPurchaseMethod());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.getTextPromotion() " + t.getTextPromotion());
                Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart " + "t.isSubscriptionIssues() " + t.isSubscriptionIssues());

                // Attribution event for the tapped item. The price is sent as a string, so 30.0
                // becomes "30.0".
                Map<String, Object> params = new HashMap<>();
                params.put(AFInAppEventParameterName.CONTENT_ID, t.getIssueCode());
                params.put(AFInAppEventParameterName.CONTENT_TYPE, t.getContentType());
                params.put(AFInAppEventParameterName.PRICE, t.getPrice() + "");
                params.put(AFInAppEventParameterName.CURRENCY, t.getCurrencyString());
                AppsFlyerLib.getInstance().logEvent(activity,"Add_To_Cart",params);

                AddToCartChecker cartChecker = createAddToCartChecker();
                // The checker owns the rest of the purchase: cart refresh, completion and login
                // handling all come back through the callbacks defined in createAddToCartChecker.
                cartChecker.addToCart(t, true);
            }

            @Override
            public void onClickBuffetItem(ObMeFreeInfo t, boolean isBook) {
                Log.d("20210514", "ViewPriceDialog " + "initView onClickBuffetItem");
                // Logged-out users are sent to login. Logged-in users with buffet permission reach
                // onBuffetSelected only once storage permission is granted; without buffet
                // permission, the tap is tracked and the upgrade plan screen opens with two empty
                // arguments.
                if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                    if (AudioUtils.hasBuffetPermission(getActivity(), t.getPermissionLevel(),isBook,false)) {
                        PermissionChecker permission = new PermissionChecker(activity,activity.getString(R.string.permission_message),PermissionChecker.STORAGE);
                        if(permission.isGranted())
                            onBuffetSelected(t);
                        else{
                            permission.requestPermission();
                        }
                    } else {
                        trackBuffetClick();
                        SettingManager.getInstance().getFragmentArgs().onUpgradePlan("", "");
                    }
                } else {
                    SettingManager.getInstance().getFragmentArgs().showLogin(false);
                }
            }
        });

        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing goes only between rows: row 0 gets no top gap and the last row no bottom
                // gap. With three rows, the middle one gets both, and each pair of neighbours is
                // separated by two spacing values.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = (int)getContext().getResources().getDimension(R.dimen.price_item_spacing);
                }
                // Reads the count at layout time, so rows appended later by the buffet request get
                // correct spacing.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = (int)getContext().getResources().getDimension(R.dimen.price_item_spacing);
                }

            }
        });


        itemList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Glide.with(activity).load(issue.getCoverUrl())
                .into(coverImage);

        titleText.setText(issue.getMagazineName());

        // Magazines and newspapers show the issue name under the title; every other content type
        // shows the author.
        if (contentType == ContentType.MAGAZINE.getIntValue() ||
                contentType == ContentType.NEWSPAPER.getIntValue()) {
            authorText.setText(issue.getIssueName());
        } else {
            authorText.setText(issue.getAuthor());
        }

        // Falls back to "unknown" if the package manager cannot find this app's own package.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText.setText("Version: unknown");
        }
    }

    private void trackAlacarteClick() {
        AnalyticsApplication analyticsApplication = (AnalyticsApplication)MelnevexConfig.getInstance().getApplication();
        analyticsApplication.trackEvent("purchase-option-item-click", "buy-alacarte", issue.getMagazineName(), getActivity());
    }

    private void trackBuffetClick() {
        AnalyticsApplication analyticsApplication = (AnalyticsApplication)MelnevexConfig.getInstance().getApplication();
        analyticsApplication.trackEvent("purchase-option-item-click", "buy-buffet-package", issue.getMagazineName(), getActivity());
    }

    private BillingHelper billingService;
    /**
     * Asks the store for this SKU's details and writes the resulting text into the item. Every
     * path, whether success, parse failure or empty list, sets response code -404 and posts
     * refreshRunnable while the activity is alive.
     */
    private void consumeInAppPurchase(final GooglePriceItem t) {
        billingService.getSkuDetails(t.getPurchaseCode(), new BillingHelper.SkuDetailsListener() {
            @Override
            public void onSkuDetailsReceived(Bundle details) {
                // Only the first details entry is read; it is a JSON string whose price field
                // becomes the row text.
                ArrayList<String> productIds = details.getStringArrayList("DETAILS_LIST");

                if (productIds != null && productIds.size() > 0) {
                    String response = productIds.get(0);
                    try {
                        JSONObject object = new JSONObject(response);

                        String price = object.getString("price");

                        // Purchased SKUs are walked in order. A match writes "Consume" and stops,
                        // and a non-match writes the store price. For purchases [a, b] and item b,
                        // a writes the price and then b writes "Consume"; if b is absent, the
                        // price stays.
                        if (getPurchasedInAppSkus(billingService).size() > 0) {
                            for (String t1 : getPurchasedInAppSkus(billingService)) {
                                if (t1.equalsIgnoreCase(t.getPurchaseCode())) {
                                    t.setPriceText("Consume");
                                    break;
                                }

                                t.setPriceText(price);
                            }


                        } else {
                            t.setPriceText(price);
                        }

                        t.setResponseCode(-404);

                        // The callback can arrive after the host is gone, so the refresh is posted
                        // only while the activity exists and is not finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(refreshRunnable);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        t.setResponseCode(-404);
                        t.setPriceText("N/A");

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(refreshRunnable);
                        }
                    }
                } else {
                    t.setResponseCode(-404);
                    t.setPriceText("N/A");

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(refreshRunnable);
                    }
                }
            }
        });
    }

    /**
     * The cached body and the final response run the same steps. Whichever first sees a non-empty
     * issue code with buffet enabled appends the header and buffet item; errors and token expiry
     * change nothing.
     */
    protected void loadBuffetStatus() {
        requestBuffetInfo(issue.getIssueCode(), contentType, new ApiCallback<ObMeFreeRequestResult>() {
            @Override
            public void onCachingBody(ObMeFreeRequestResult result) {
                String issueCode = issue.getIssueCode();
                // A null or empty issue code hides the buffet icon whatever the response holds.
                if (issueCode == null || issueCode.isEmpty()) {
                    buffetIcon.setVisibility(View.GONE);
                } else {
                    if (!MelnevexConfig.getInstance().isBuffetEnabled()) {
                        buffetIcon.setVisibility(View.GONE);
                    } else {
                        buffetIcon.setVisibility(View.VISIBLE);

                        // The adapter is null until onCreateView has run initList. In that case
                        // nothing is added and buffetAdded stays false, so the call from the next
                        // onStart can still add the rows.
                        if (adapter != null && !buffetAdded) {
                            List<PriceItemInfo> list = new ArrayList<>();
                            list.add(new PriceItemHeader(PriceItemAdapter.PriceHeaderType.BUFFET));
                            list.add(new BuffetPriceItem(result.getResult(), issue.getContentType(), issue.isDisney()));
                            adapter.addItems(list, false);
                            adapter.notifyDataSetChanged();

                            buffetAdded = true;
                        }
                    }
                }
            }

            @Override
            public void onComplete(ObMeFreeRequestResult result) {
                String issueCode = issue.getIssueCode();
                if (issueCode == null || issueCode.isEmpty()) {
                    buffetIcon.setVisibility(View.GONE);
                } else {
                    if (!MelnevexConfig.getInstance().isBuffetEnabled()) {
                        buffetIcon.setVisibility(View.GONE);
                    } else {
                        buffetIcon.setVisibility(View.VISIBLE);

                        if (adapter != null && !buffetAdded) {
                            List<PriceItemInfo> list = new ArrayList<>();
                            list.add(new PriceItemHeader(PriceItemAdapter.PriceHeaderType.BUFFET));
                            list.add(new BuffetPriceItem(result.getResult(), issue.getContentType(), issue.isDisney()));
                            adapter.addItems(list, false);
                            adapter.notifyDataSetChanged();

                            buffetAdded = true;
                        }
                    }
                }
            }

            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }

            @Override
            public void onError(@NotNull ApiError error) {

            }
        });
    }

    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * One shared runnable, posted from billing callbacks, so adapter refreshes happen on the UI
     * thread.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAdapter();
        }
    };

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void setupView() {

    }

    public abstract void onAlacarteSelected();

    public abstract void onBuffetSelected(ObMeFreeInfo obMeFreeInfo);

    /**
     * Must be called before the fragment is created; onCreate, initList, the cart checker and the
     * buffet request all read this issue.
     */
    public void setIssue(PriceDialogInfo issue) {
        this.issue = issue;
    }

    private boolean alreadyHaveBook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once per creation from the issue code and the signed-in account id. It assumes
        // the session has an account profile, and it picks the click branch in initList for the
        // dialog's lifetime.
        alreadyHaveBook = AudioUtils.getInstance().isAlreadyHaveBook(getActivity(),contentType,issue.getIssueCode(), ClientMeService.getInstance().getSession().getAccount().getProfile().getAccountId());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set on the window, which is why this
        // happens while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PriceDialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns it as is, without rebinding
        // views or rebuilding the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_view_price, container, false);

            closeButton = rootView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fade starts on the button and the dialog is dismissed right away.
                    v.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                    dismiss();
                }
            });

            bindViews(rootView);

            initList();

            refreshAdapter();
        } else {
            // do nothing.
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop disconnects the helper, so each return to the started state normally builds a new
        // one and repeats the price lookup once setup is ready.
        if (billingService == null || !billingService.isConnected()) {
            billingService = new BillingHelper(getActivity(), 0);

            billingService.setBillingListener(new BillingHelper.BillingListener() {
                @Override
                public void onBillingError(int responseCode) {

                }

                @Override
                public void onBillingUnavailable() {

                }

                @Override
                public void onBillingReady(int responseCode) {
                    // Only readiness updates prices; errors or unavailable billing leave the given
                    // price text in place.
                    refreshInAppPrices();
                }

                @Override
                public void onPurchasesUpdated() {

                }
            });
            billingService.startSetup();
        }

        // Runs on every start. buffetAdded keeps the repeats from duplicating the buffet rows.
        loadBuffetStatus();
    }

    @Override
    public void onStop() {
        if (billingService.isConnected()) {
            billingService.disconnect();
        }

        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Phones get the frameless themed style; tablets keep the default. The style must be set
        // before showing, because the dialog is created from it.
        if (!FeatureFlags.IS_TABLET)
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PriceDialogTheme);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (!FeatureFlags.IS_TABLET)
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PriceDialogTheme);
        return super.show(transaction, tag);
    }

    /**
     * Returns without invoking the callback when the app code resource differs from
     * ApiConstants.APP_CODE, so the buffet icon keeps its layout visibility. Otherwise the four
     * book-like types use the book endpoint, audio uses the audio endpoint, and every other type
     * uses the general one.
     */
    public void requestBuffetInfo(String issueCode, int contentType, ApiCallback<ObMeFreeRequestResult> callback) {

        String secret = getString(R.string.app_code);
        // buffet info is only requested when the configured app code matches
        if (!secret.equals(ApiConstants.APP_CODE)) return;

        // Passed unchanged to whichever endpoint is chosen below.
        String appSecretEncrypt = getResources().getString(R.string.app_secret_encrypt);

        if (contentType == ContentType.BOOK.getIntValue() ||
                contentType == ContentType.DISNEYBOOK.getIntValue() ||
                contentType == ContentType.NOVEL.getIntValue() ||
                contentType == ContentType.CARTOON.getIntValue()) {
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForBook(issueCode, appSecretEncrypt, callback);
        } else if(contentType== ContentType.AUDIO.getIntValue()){
            NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForAudio(issueCode, appSecretEncrypt, callback);
        }else {
            NewObService.Companion.getInstance().getObCatalogAPI().requestGetMelnevexMeFree(issueCode, appSecretEncrypt, callback);
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
