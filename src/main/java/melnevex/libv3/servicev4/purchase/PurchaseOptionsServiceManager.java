/*
 * Gathers the purchase-option rows for one issue and hands them to a result callback.
 * requestPurchaseOptions starts the work. If the issue can already be opened, it adds a header and
 * an "already bought" row. Otherwise it calls a single-issue price endpoint chosen by content
 * type, and that callback classifies the free, sandbox and Google rows. For magazines and
 * newspapers a second request for subscription options follows and appends its rows, and the
 * callback that runs last delivers the list. Every callback appends to one shared list, so the
 * rows appear in the order the appends happen.
 */
package melnevex.libv3.servicev4.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.util.callback.Callbacks;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.adapter.PriceItemHeader;
import melnevex.libv3.adapter.PriceItemAdapter.PriceHeaderType;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsInfo;
import melnevex.libv3.servicev4.purchase.model.SandboxPurchaseInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.FreePriceItem;
import melnevex.libv3.ui.purchase.price.dialog.item.GooglePriceItem;
import melnevex.libv3.ui.purchase.price.dialog.item.OthersPriceItem;
import melnevex.libv3.ui.purchase.price.dialog.item.PriceItemInfo;
import melnevex.libv3.ui.purchase.price.dialog.item.SandboxPriceItem;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;
import melnevex.libv3.utilities.AudioUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the rows of the purchase price dialog. Single-issue rows come first, under a SINGLE_ISSUE
 * header. For magazines and newspapers, subscription rows follow under a SUBSCRIBE header. The
 * accumulated list is handed to the jobFinishListener.
 */
public class PurchaseOptionsServiceManager {
    /**
     * Computed once in the constructor. When true, no single-issue price request is made and a
     * fixed "already bought" row is shown instead.
     */
    private final boolean ableToOpen;
    private final Context context;
    /**
     * Set to the parent code when one exists and to the issue code otherwise. Every price request
     * for a single issue and every row built here carries it, so a child issue is priced through
     * its parent.
     */
    private final String issueCodeToRequestPrice;
    private final PriceDialogInfo priceDialogInfo;
    /**
     * The shared accumulator for all callbacks. Nothing in this class clears it, so any rows added
     * by a later call on the same manager follow the earlier ones.
     */
    private List<PriceItemInfo> mListPriceItemInfo = new ArrayList<>();
    /**
     * Handles the single-issue price response. When data is present, it adds the SINGLE_ISSUE
     * header and then the classified rows. Magazines and newspapers then chain to the subscription
     * request, whose callback delivers the list. Other content types deliver the list here.
     */
    private final ApiCallback<PurchaseOptionsCore> mSingleIssueRequestListener = new ApiCallback<PurchaseOptionsCore>() {
        @Override
        public void onError(@NotNull ApiError e) {
            // The message can only be shown when the context is an Activity. Afterwards the flow
            // goes on as if there were no single-issue rows, so subscription rows can still appear
            // for magazines and newspapers.
            if (context instanceof Activity)
                DialogHelper.showMessage((Activity) context, e.getMessage(), 1);
            if (isMagazine() || isNewsPaper()) {
                requestSubscriptionIssues();
            } else {
                if (jobFinishListener != null) {
                    jobFinishListener.onResult(mListPriceItemInfo);
                }
            }
        }

        @Override
        public void onTokenExpired(@NotNull String token) {

        }

        // A cached body gets the same handling as a fresh one in onComplete, so the same rows are
        // appended.
        @Override
        public void onCachingBody(PurchaseOptionsCore purchaseOptionsCore) {
            if (purchaseOptionsCore != null && purchaseOptionsCore.getData() != null) {
                PurchaseOptionsInfo data = purchaseOptionsCore.getData();
                mListPriceItemInfo.add(new PriceItemHeader(PriceHeaderType.SINGLE_ISSUE));
                //add list PriceItem
                classifySingleIssuePriceItem(data);
                if (isMagazine() || isNewsPaper()) {
                    //Request Subscribe Issues
                    requestSubscriptionIssues();
                } else {
                    if (jobFinishListener != null) {
                        jobFinishListener.onResult(mListPriceItemInfo);
                    }
                }
            } else {
                // With no data, no SINGLE_ISSUE header is added, and only magazines and newspapers
                // go on to the subscription request.
                if (isMagazine() || isNewsPaper()) {
                    //Request Subscribe Issues
                    requestSubscriptionIssues();
                    if (jobFinishListener != null) {
                        jobFinishListener.onResult(mListPriceItemInfo);
                    }
                }
            }
        }

        // Fresh response. Rows are appended in this order: the header, then the free or sandbox
        // row, then the Google rows.
        @Override
        public void onComplete(PurchaseOptionsCore purchaseOptionsCore) {
            if (purchaseOptionsCore != null && purchaseOptionsCore.getData() != null) {
                PurchaseOptionsInfo data = purchaseOptionsCore.getData();
                mListPriceItemInfo.add(new PriceItemHeader(PriceHeaderType.SINGLE_ISSUE));
                //add list PriceItem
                classifySingleIssuePriceItem(data);
                if (isMagazine() || isNewsPaper()) {
                    //Request Subscribe Issues
                    requestSubscriptionIssues();
                } else {
                    if (jobFinishListener != null) {
                        jobFinishListener.onResult(mListPriceItemInfo);
                    }
                }
            } else {
                if (isMagazine() || isNewsPaper()) {
                    //Request Subscribe Issues
                    requestSubscriptionIssues();
                    if (jobFinishListener != null) {
                        jobFinishListener.onResult(mListPriceItemInfo);
                    }
                }
            }
        }

    };
    /**
     * Set by requestPurchaseOptions before any request starts, so that the asynchronous callbacks
     * can reach it later. The callbacks check it for null before they use it.
     */
    private Callbacks.ResultCallback<List<PriceItemInfo>> jobFinishListener;

    /**
     * Takes only the context and the dialog info. build passes the builder itself, and the
     * constructor reads the context from it.
     */
    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        private final Context context;
        private final PriceDialogInfo priceDialogInfo;

        public Builder(Context context, PriceDialogInfo priceDialogInfo) {
            this.context = context;
            this.priceDialogInfo = priceDialogInfo;
        }

        public PurchaseOptionsServiceManager build() {
            return new PurchaseOptionsServiceManager(this, priceDialogInfo);
        }
    }

    /**
     * Builds a row for an issue the user can already open. It has price 0, one issue, type
     * CUSTOM_ALREADYBUY and its price text comes from a string resource. The issue code, author,
     * content type and Disney flag are read from priceDialogInfo each time they are asked for.
     */
    private PriceItemInfo getAlreadyBuyPriceItem() {
        return new PriceItemInfo() {

            @Override
            public boolean isSubscriptionIssues() {
                return false;
            }

            @Override
            public PriceItemType getPriceItemType() {
                return PriceItemType.CUSTOM_ALREADYBUY;
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public String getPriceText() {
                // The text is resolved through the AppConfig context, not the context field of
                // this manager.
                return AppConfig.getInstance().getContext().getString(R.string.alreadyBuyText);
            }

            @Override
            public float getPrice() {
                return 0;
            }

            @Override
            public int getIssueCount() {
                return 1;
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public List<Integer> getImageResources() {
                return Collections.emptyList();
            }

            @Override
            public String getPurchaseMethod() {
                return "";
            }

            @Override
            public String getPurchaseCode() {
                return "";
            }

            @Override
            public String getCurrencyString() {
                return "";
            }

            @Override
            public boolean isDisney() {
                return priceDialogInfo.isDisney();
            }

            @Override
            public String getIssueCode() {
                return priceDialogInfo.getIssueCode();
            }

            @Override
            public String getAuthor() {
                return priceDialogInfo.getAuthor();
            }

            @Override
            public String getTextPromotion() {
                // The issue name goes inside the parentheses. For example, the name "Vol 3" gives
                // "Single Issue(Vol 3)".
                return "Single Issue(" + priceDialogInfo.getIssueName() + ")";
            }

            @Override
            public ContentType getContentType() {
                return priceDialogInfo.getContentType();
            }

            @Override
            public taxIncludeInfo gettaxIncludeInfo() {
                return null;
            }

            @Override
            public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
                return new ArrayList<>();
            }
        };
    }

    private boolean isAudio() {
        return priceDialogInfo.getContentType() == ContentType.AUDIO;
    }

    private boolean isItemNotEmptySingleIssuePurchaseOption(PurchaseOptionsInfo data) {
        return data.getListOthersPurchaseInfos().size() > 0
                || data.getFreePurchaseInfo() != null
                || data.getGoogleOnePrice() != null
                || data.getSandboxPurchaseInfo() != null;
    }

    /**
     * True when the free or the "others" subscription list has entries. Only then is the SUBSCRIBE
     * header added above the subscription rows.
     */
    private boolean isItemNotEmptySubscribtionPurchaseOption(PurchaseSubscriptionOptionsInfo data) {
        return data.getListFreePurchaseInfos().size() > 0 || data.getListOthersPurchaseInfos().size() > 0;
    }

    private boolean isMagazine() {
        return priceDialogInfo.getContentType() == ContentType.MAGAZINE;
    }

    private boolean isNewsPaper() {
        return priceDialogInfo.getContentType() == ContentType.NEWSPAPER;
    }

    private boolean isSkillLane() {
        return priceDialogInfo.getContentType() == ContentType.SKILLLANE;
    }

    /**
     * Chooses the endpoint by content type. Magazines and newspapers send the head code together
     * with the issue code. Audio, SkillLane and every other type, which falls back to the book
     * endpoint, send only the issue code. The access token is read from the current user's account
     * on each call.
     */
    private void requestSingleIssues(ApiCallback<PurchaseOptionsCore> callback) {
        String apiKey = ApiConstants.API_KEY;
        String accessToken = ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().getAccessToken();
        if (isNewsPaper() || isMagazine()) {
            NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazinePurchaseOptions(priceDialogInfo.getHeadCode(), issueCodeToRequestPrice, apiKey, accessToken, callback);
        } else {
            if (isAudio()) {
                NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetAudioBookPurchaseOptions(issueCodeToRequestPrice, apiKey, accessToken, callback);
            } else if (isSkillLane()) {
                NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetSkillanePurchaseOptions(issueCodeToRequestPrice, apiKey, accessToken, callback);
            } else {
                NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetBookPurchaseOptions(issueCodeToRequestPrice, apiKey, accessToken, callback);
            }
        }
    }

    /**
     * Requests subscription options by head code only. On error, on a cached body and on
     * completion, the accumulated list is delivered, so single-issue rows already added still
     * reach the listener.
     */
    private void requestSubscriptionIssues() {
        String apiKey = ApiConstants.API_KEY;
        String accessToken = ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().getAccessToken();
        NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestGetMagazineSubscriptionOptions(priceDialogInfo.getHeadCode(), apiKey, accessToken, new ApiCallback<PurchaseSubscriptionOptionsCore>() {
            @Override
            public void onError(@NotNull ApiError e) {
                // Even after an error the list is delivered, so the dialog can still show the
                // single-issue rows built before this request.
                if (context instanceof Activity)
                    DialogHelper.showMessage((Activity) context, e.getMessage(), 1);
                if (jobFinishListener != null) {
                    jobFinishListener.onResult(mListPriceItemInfo);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }

            @Override
            public void onCachingBody(PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore) {
                // A null body or null data appends nothing, but the list is still delivered.
                if (purchaseSubscriptionOptionsCore != null) {
                    if (purchaseSubscriptionOptionsCore.getData() != null) {
                        PurchaseSubscriptionOptionsInfo data = purchaseSubscriptionOptionsCore.getData();
                        if (isItemNotEmptySubscribtionPurchaseOption(data)) {
                            mListPriceItemInfo.add(new PriceItemHeader(PriceHeaderType.SUBSCRIBE));
                        }
                        classifySubscriptionPriceItem(data);
                    }
                }
                if (jobFinishListener != null) {
                    jobFinishListener.onResult(mListPriceItemInfo);
                }
            }

            @Override
            public void onComplete(PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore) {
                // Appends the SUBSCRIBE header, when there is one, ahead of all the subscription
                // rows.
                if (purchaseSubscriptionOptionsCore != null) {
                    if (purchaseSubscriptionOptionsCore.getData() != null) {
                        PurchaseSubscriptionOptionsInfo data = purchaseSubscriptionOptionsCore.getData();
                        if (isItemNotEmptySubscribtionPurchaseOption(data)) {
                            mListPriceItemInfo.add(new PriceItemHeader(PriceHeaderType.SUBSCRIBE));
                        }
                        classifySubscriptionPriceItem(data);
                    }
                }
                if (jobFinishListener != null) {
                    jobFinishListener.onResult(mListPriceItemInfo);
                }
            }
        });
    }

    /**
     * Entry point. For example, a magazine the user can already open gives [SINGLE_ISSUE header,
     * already-bought row], and then the subscription rows are appended before the list is
     * delivered. An issue that cannot be opened goes through the single-issue request first.
     */
    public void requestPurchaseOptions(Callbacks.ResultCallback<List<PriceItemInfo>> listener) {
        this.jobFinishListener = listener;
        if (ableToOpen) {
            mListPriceItemInfo.add(new PriceItemHeader(PriceHeaderType.SINGLE_ISSUE));
            mListPriceItemInfo.add(getAlreadyBuyPriceItem());
            if (isMagazine() || isNewsPaper()) {
                //Request Subscribe Issues
                requestSubscriptionIssues();
            } else {
                // This path calls the listener argument directly without a null check, so the
                // caller must pass a non-null listener here.
                listener.onResult(mListPriceItemInfo);
            }
        } else {
            // The shared callback instance is passed, so the single-issue response is always
            // handled by mSingleIssueRequestListener.
            requestSingleIssues(mSingleIssueRequestListener);
        }
    }

    /**
     * A free option takes priority over sandbox. Sandbox is shown only to sandbox users or
     * developer accounts. For ordinary accounts at most one Google row is added, and the one-price
     * option wins over the regular in-app option. Global-test and developer accounts get both,
     * with the one-price row first. The flag after the issue code is false for every single-issue
     * row.
     */
    private void classifySingleIssuePriceItem(PurchaseOptionsInfo purchaseOptionsInfo) {
        //Set Free
        if (purchaseOptionsInfo.getFreePurchaseInfo() != null) {
            mListPriceItemInfo.add(new FreePriceItem(priceDialogInfo.getAuthor(), purchaseOptionsInfo.getFreePurchaseInfo(), issueCodeToRequestPrice, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney()));
        } else if ((ClientMeService.getInstance().getUserManager().getCurrentUser().isSandboxUser() || ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().isDeveloperAccount()) && purchaseOptionsInfo.getSandboxPurchaseInfo() != null) {
            mListPriceItemInfo.add(new SandboxPriceItem(priceDialogInfo.getAuthor(), purchaseOptionsInfo.getSandboxPurchaseInfo(), issueCodeToRequestPrice, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney()));
        }
        //set google One Prices
        boolean hasInAppOnePrice = purchaseOptionsInfo.getGoogleOnePrice() != null;
        boolean hasInApp = purchaseOptionsInfo.getGooglePurchaseInfo() != null;
        // For example, an ordinary account with both a one-price and a regular in-app option gets
        // only the one-price row. A developer account gets both.
        if (!ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().isGlobalTest() && !ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().isDeveloperAccount()) {
            if (hasInAppOnePrice) {
                GooglePurchaseInfo info = purchaseOptionsInfo.getGoogleOnePrice();
                // The fifth argument is true only for the one-price Google row.
                GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, false, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItem);
            } else if (hasInApp) {
                //else set google Prices
                GooglePurchaseInfo info = purchaseOptionsInfo.getGooglePurchaseInfo();
                GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, false, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItem);
            }
        } else {
            //First add google One Prices
            if (hasInAppOnePrice) {
                GooglePurchaseInfo info = purchaseOptionsInfo.getGoogleOnePrice();
                GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, false, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItem);
            }
            if (hasInApp) {
                //set google Prices
                GooglePurchaseInfo info = purchaseOptionsInfo.getGooglePurchaseInfo();
                GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, false, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(googleItem);
            }
        }

    }

    //handle for issueAmount
    private void classifySubscriptionPriceItem(PurchaseSubscriptionOptionsInfo purchaseSubscriptionOptionsInfo) {
        //Set Others Availiable Price
        if (purchaseSubscriptionOptionsInfo.getListOthersPurchaseInfos() != null && !purchaseSubscriptionOptionsInfo.getListOthersPurchaseInfos().isEmpty()) {
            // For example, with "others" amounts 3 and 12 and sandbox amounts 12 and 12, a sandbox
            // user gets Others(3), Others(12), Sandbox(12). The first matching sandbox entry is
            // used and the loop then stops.
            for (OthersPurchaseInfo othersPurchaseInfo : purchaseSubscriptionOptionsInfo.getListOthersPurchaseInfos()) {
                OthersPriceItem item = new OthersPriceItem(priceDialogInfo.getAuthor(), othersPurchaseInfo, issueCodeToRequestPrice, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                mListPriceItemInfo.add(item);
                // The sandbox list is scanned again for each "others" entry, so a sandbox option
                // with no matching issue amount is never shown.
                if ((ClientMeService.getInstance().getUserManager().getCurrentUser().isSandboxUser() || ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().isDeveloperAccount()) && purchaseSubscriptionOptionsInfo.getListSandboxPurchaseInfos() != null && !purchaseSubscriptionOptionsInfo.getListSandboxPurchaseInfos().isEmpty()) {
                    for (SandboxPurchaseInfo sandboxPurchaseInfos : purchaseSubscriptionOptionsInfo.getListSandboxPurchaseInfos()) {
                        if (othersPurchaseInfo.getIssueAmount() == sandboxPurchaseInfos.getIssueAmount()) {
                            mListPriceItemInfo.add(new SandboxPriceItem(priceDialogInfo.getAuthor(), sandboxPurchaseInfos, issueCodeToRequestPrice, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney()));
                            break;
                        }
                    }
                }
            }
        }
        //Set Free Price
        if (purchaseSubscriptionOptionsInfo.getListFreePurchaseInfos() != null && !purchaseSubscriptionOptionsInfo.getListFreePurchaseInfos().isEmpty()) {
            // Free subscription rows are added for every account type, after all the "others" and
            // sandbox rows.
            for (FreePurchaseInfo freePurchaseInfo : purchaseSubscriptionOptionsInfo.getListFreePurchaseInfos()) {
                mListPriceItemInfo.add(new FreePriceItem(priceDialogInfo.getAuthor(), freePurchaseInfo, issueCodeToRequestPrice, true, priceDialogInfo.getContentType(), priceDialogInfo.isDisney()));
            }
        }
        //set google One Prices

        boolean hasInAppOnePrice = !purchaseSubscriptionOptionsInfo.getListGoogleOnePrice().isEmpty();
        boolean hasInApp = !purchaseSubscriptionOptionsInfo.getListGooglePurchaseInfos().isEmpty();
        Log.d("20210514", "PurchaseOptionsServiceManager hasInAppOnePrice: " + hasInAppOnePrice);
        Log.d("20210514", "PurchaseOptionsServiceManager hasInApp: " + hasInApp);
        // Both branches append the same Google rows in the same order. Only the debug log text
        // differs.
        if (!ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().isGlobalTest() && !ClientMeService.getInstance().getUserManager().getCurrentUser().getAccount().isDeveloperAccount()) {
            if (hasInAppOnePrice) {
                for (GooglePurchaseInfo info : purchaseSubscriptionOptionsInfo.getListGoogleOnePrice()) {
                    // Subscription Google rows, one-price ones included, are built with the fifth
                    // argument false.
                    GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItem);
                    Log.d("20210514", "PurchaseOptionsServiceManager hasInAppOnePrice mListPriceItemInfo.add(googleItemInfo)");
                }
            }
            if (hasInApp) {
                Log.d("20210514", "PurchaseOptionsServiceManager hasInApp");
                for (GooglePurchaseInfo info : purchaseSubscriptionOptionsInfo.getListGooglePurchaseInfos()) {
                    GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItem);
                    Log.d("20210514", "PurchaseOptionsServiceManager hasInApp mListPriceItemInfo.add(googleItemInfo)");
                }
            }
        } else {
            if (hasInAppOnePrice) {
                Log.d("20210514", "PurchaseOptionsServiceManager hasInAppOnePrice isTest");
                for (GooglePurchaseInfo info : purchaseSubscriptionOptionsInfo.getListGoogleOnePrice()) {
                    GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItem);
                    Log.d("20210514", "PurchaseOptionsServiceManager hasInAppOnePrice isTest mListPriceItemInfo.add(googleItemInfo)");
                }
            }
            if (hasInApp) {
                Log.d("20210514", "PurchaseOptionsServiceManager hasInApp isTest");
                for (GooglePurchaseInfo info : purchaseSubscriptionOptionsInfo.getListGooglePurchaseInfos()) {
                    GooglePriceItem googleItem = new GooglePriceItem(priceDialogInfo.getAuthor(), info, issueCodeToRequestPrice, true, false, priceDialogInfo.getContentType(), priceDialogInfo.isDisney());
                    mListPriceItemInfo.add(googleItem);
                    Log.d("20210514", "PurchaseOptionsServiceManager hasInAppOnePrice isTest mListPriceItemInfo.add(googleItemInfo)");
                }
            }
        }

    }

    /**
     * Private, so instances come only from Builder.build. The content type in priceDialogInfo must
     * be non-null, because its int value is read here.
     */
    private PurchaseOptionsServiceManager(Builder builder, PriceDialogInfo priceDialogInfo) {
        this.priceDialogInfo = priceDialogInfo;
        context = builder.context;
        // TextUtils.isEmpty treats null and "" the same, so either one falls back to the issue
        // code.
        if (!TextUtils.isEmpty(priceDialogInfo.getParentCode())) {
            issueCodeToRequestPrice = priceDialogInfo.getParentCode();
        } else {
            issueCodeToRequestPrice = priceDialogInfo.getIssueCode();
        }
        // The open check uses the issue's own code, not issueCodeToRequestPrice. A child issue is
        // therefore checked by itself even though its price comes from the parent.
        ableToOpen = AudioUtils.getInstance().canOpenIssue(context, priceDialogInfo.getContentType().getIntValue(), priceDialogInfo.getIssueCode());
    }
}
