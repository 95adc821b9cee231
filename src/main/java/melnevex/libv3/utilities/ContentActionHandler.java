/*
 * Turns a content code, URL or audio widget id into one user action, chosen by the actionType
 * given at construction: opening a book viewer or purchase dialog, offering a sample, adding or
 * removing a wishlist entry, sharing a link, or handing the item to IssueActionRunner. Each entry
 * point sends an asynchronous shop, share or wishlist request, and its callbacks dismiss the
 * shared loading dialog and pass the result to a dispatch method that switches on actionType.
 * Magazine requests chain: the issue lookup stores the issue list, then fetches the magazine
 * detail, and the isIssueRequest flag decides whether the stored issue or the magazine's latest
 * issue is acted on. Wishlist outcomes come back as short toasts and through WishListListener.
 */
package melnevex.libv3.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import common.util.callback.Callbacks;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.R;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.shop.sample.SampleActionHelper;
import melnevex.libv3.magazine.IssueLauncher;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.ObIsUerWishRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.test.SampleValidator;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;

/**
 * State such as magazineResult, issues and isIssueRequest persists across calls on one instance. A
 * magazine result cached by one call therefore changes how later loadMagazineIssues calls on the
 * same handler behave.
 */
public class ContentActionHandler {
    /**
     * Hosts the dialogs, toasts and intents; showSampleDialog can replace it with the configured
     * activity when this one is finishing, and later calls then use the replacement.
     */
    private FragmentActivity activity;
    /**
     * Integer form of ContentType: parsed for purchase requests, compared with BOOK and NOVEL to
     * pick the wish flag, and passed to every IssueActionRunner.
     */
    private int contentType;
    /**
     * Selects the branch in every dispatch method. The two-argument constructor leaves it at
     * Java's default 0, which dispatchBookResult treats as opening the viewer. Values 3 and 4 are
     * the wishlist add and remove paths and also keep the loading dialog hidden.
     */
    private int actionType;
    /**
     * Magazine detail cached by setMagazineResult or by the action-5 path; while it is non-null,
     * loadMagazineIssues dispatches with it instead of requesting the detail again.
     */
    private MagazineRequestResult magazineResult = null;
    private WidgetInfo widgetInfo;
    private String code;
    /**
     * Issue list from the last loadMagazineIssues lookup; dispatchMagazineResult reads its first
     * element for every action except 6.
     */
    private List<BookInfo> issues;
    /**
     * Set by loadMagazineIssues and cleared by whichever callback consumes it first, so it marks
     * that the next magazine result belongs to an issue lookup rather than a direct magazine
     * request.
     */
    private boolean isIssueRequest;
    private ContentActionHandler.WishListListener wishListListener;
    /**
     * Single loading dialog shared by the load methods; ensureLoadingDialog creates it once in
     * both constructors, so it is never null afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * Head code of the most recent magazine detail request made by loadMagazineDetail.
     */
    private String headCode;
    /**
     * Shared result handler for the book and magazine wishlist calls made through AccountManager.
     * On success it refreshes the account and, for action 4 only, tells the listener an entry was
     * removed, then toasts. Example: actionType 3 with a result message of Success gives the toast
     * Add Wishlist Success; any other message is shown as the service sent it; an unsuccessful
     * response shows the generic connection message.
     */
    private ApiCallback.Listener<UserWishListInfo> wishListCallback = new ApiCallback.Listener<UserWishListInfo>() {
        @Override
        public void onResponse(ApiResponse<UserWishListInfo> response) {
            if(response.isSuccess()) {
                AccountService.getInstance().refresh();
                if(ContentActionHandler.this.wishListListener != null && ContentActionHandler.this.actionType == 4) {
                    ContentActionHandler.this.wishListListener.onRemoveWishList();
                }

                // The prefix stays empty for action types other than 3 and 4, so the toast then
                // reads just Success.
                String prefix = "";
                if(ContentActionHandler.this.actionType == 3) {
                    prefix = "Add Wishlist ";
                } else if(ContentActionHandler.this.actionType == 4) {
                    prefix = "Remove Wishlist ";
                }

                // The comparison is exact and case-sensitive, so a differently worded or cased
                // message is shown verbatim instead of the prefixed text.
                if(response.getResult().getMessage().equals("Success")) {
                    Toast.makeText(ContentActionHandler.this.activity, prefix + "Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ContentActionHandler.this.activity, response.getResult().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ContentActionHandler.this.activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * Receives onDismiss when the purchase dialog opened by showBookDialog is closed.
     */
    private PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onRequestPurchase() {
            // Opens a DialogHost on the activity's support fragment manager, using an empty tag.
            DialogHost.create().show(ContentActionHandler.this.activity.getSupportFragmentManager(), "");
        }

        @Override
        public void onRestore() {
        }

        @Override
        public void onMenu() {
        }

        @Override
        public void onReload() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onDone() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onHelp(View view, String first, String second, int position) {
        }

        @Override
        public void onPreview() {
        }

        @Override
        public void onBookSelected(BookInfo info, int position) {
        }

        @Override
        public void onLoginRequired() {
        }

        @Override
        public void onViewDetail(View view, String first, String second, int position) {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onAddToShelf(View view, String first, String second, int position) {
        }

        @Override
        public void onWidgetSelected(WidgetInfo info, int position) {
        }

        @Override
        public void onTitleSelected(String title) {
        }

        @Override
        public void onOpenViewer() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSharePrice(View view, String first, String second, int position) {
        }

        @Override
        public void onPurchaseCompleted() {
        }

        @Override
        public void onToggleFree(String value, boolean enabled) {
        }

        @Override
        public void onPurchaseFailed() {
        }

        @Override
        public void onOpenSample(String first, String second, int position) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onSearch() {
        }

        @Override
        public void onPageChanged(int page) {
        }

        @Override
        public void onBack() {
        }

        @Override
        public void onSharePlain(View view, String first, String second, int position) {
        }

        @Override
        public void onProgress(int current, int total) {
        }

        @Override
        public void onShareView(View view, String first, String second, int position) {
        }

        @Override
        public void onFavorite(View view, String first, String second, int position) {
        }

        @Override
        public void onNext() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onPrevious() {
        }

        @Override
        public void onAudioTap(View view, String first, String second, int position) {
        }
    };

    /**
     * Full constructor; actionType decides what each dispatch method later does with a loaded
     * item.
     */
    public ContentActionHandler(FragmentActivity activity, int contentType, int actionType) {
        this.activity = activity;
        this.contentType = contentType;
        this.actionType = actionType;
        this.ensureLoadingDialog();
    }

    /**
     * Leaves actionType at 0, so book results open the viewer while audio and magazine results
     * trigger no action.
     */
    public ContentActionHandler(FragmentActivity activity, int contentType) {
        this.activity = activity;
        this.contentType = contentType;
        this.ensureLoadingDialog();
    }

    /**
     * Lazily creates the shared dialog; the null check keeps a repeated call from replacing a
     * dialog that may already be showing.
     */
    private void ensureLoadingDialog() {
        if(this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.activity);
        }

    }

    /**
     * Launches the viewer with the context held by ObServiceContext rather than this handler's
     * activity, and always passes the BOOK content type; it requires that context to be a
     * FragmentActivity for the cast to succeed.
     */
    private void openBookViewer(BookInfo info) {
        (new IssueLauncher()).openBook((FragmentActivity)ObServiceContext.getInstance().getContext(), info.getIssueCode(), info, ContentType.BOOK.getIntValue());
    }

    /**
     * Builds a purchase request from the item and this handler's content type, then shows the
     * purchase dialog; closing the dialog forwards to purchaseListener.onDismiss.
     */
    private void showBookDialog(BookInfo info) {
        PurchaseRequest params = new PurchaseRequest(info, ContentType.parseType(this.contentType));
        PurchaseDialog dialog = new PurchaseDialog(params, this.activity) {
            @Override
            public void onClosed() {
                ContentActionHandler.this.purchaseListener.onDismiss();
            }
        };
        dialog.show(this.activity.getSupportFragmentManager());
    }

    /**
     * Reports a book view through the activity's tracker. The cast and call sit in a catch-all, so
     * an activity that is not an ObAppCompatActivity, or any tracker exception, does not stop the
     * sample flow that called it.
     */
    private void trackBookView(BookInfo info) {
        try {
            ((ObAppCompatActivity)this.activity).getTracker().trackView(info.getMagazineName(), info.getIssueName(), info.getHeadCode(), "Book", info.getIssueCode());
        } catch (Exception e) {
        }

    }

    /**
     * Marks the item as type 1 and as coming from an action point before showing it, which changes
     * the caller's BookInfo object itself; the dialog cannot be dismissed by touching outside it.
     */
    private void showActionPointDialog(BookInfo info) {
        BookInfoDialog dialog = new BookInfoDialog(this.activity);
        dialog.setCanceledOnTouchOutside(false);
        info.setMagazineType(1);
        info.setIsFromActionPoint(true);
        dialog.show(this.activity, info, info.isMatureContent());
    }

    /**
     * Fetches an audio widget's detail and runs the configured audio action. Both the cached body
     * and the completed body dismiss the shared loading dialog and call handleAudioWidgetDetail,
     * so the action runs once for each of the two callbacks that arrives.
     */
    public void loadAudioWidget(String widgetId) {
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidgetDetail(widgetId, new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onCachingBody(AudioDetailResponse response) {
                ContentActionHandler.this.loadingDialog.dismiss();
                ContentActionHandler.this.handleAudioWidgetDetail(response);
            }

            @Override
            public void onComplete(AudioDetailResponse response) {
                ContentActionHandler.this.loadingDialog.dismiss();
                ContentActionHandler.this.handleAudioWidgetDetail(response);
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Reads the first book without checking; dispatchBookResult only reaches it after its callers
     * confirmed the list is non-empty.
     */
    private void openFirstBook(BookRequestResult result) {
        this.showBookDialog((BookInfo)result.getResult().get(0));
    }

    /**
     * Passes the whole list along; showSampleDialog uses only its first entry.
     */
    private void showSampleFromResult(BookRequestResult result) {
        this.showSampleDialog(result.getResult());
    }

    /**
     * Maps audio action types to wishlist and share calls: 3 adds, 4 removes, 7, 8, 9, 10 and 15
     * share through different targets, and 0, 2, 5 or any other value does nothing. The numeric id
     * is turned into a string because the wishlist helpers parse the last path segment of a
     * string; for example id 42 becomes 42 as text, whose only segment parses back to 42.
     */
    private void handleAudioWidgetDetail(AudioDetailResponse response) {
        if(this.actionType != 0 && this.actionType != 2) {
            if(this.actionType == 3) {
                this.addToWishListFromUrl("" + response.getData().getAudioId());
            } else if(this.actionType == 4) {
                this.removeFromWishListFromUrl("" + response.getData().getAudioId());
            } else if(this.actionType != 5) {
                if(this.actionType == 7) {
                    this.shareToFacebook(response.getData());
                } else if(this.actionType == 8) {
                    this.shareToTwitter(response.getData());
                } else if(this.actionType == 9) {
                    this.shareLinkDefault(response.getData());
                } else if(this.actionType == 10) {
                    this.shareLinkPlain(response.getData());
                } else if(this.actionType == 15) {
                    this.shareViaLine(response.getData());
                }
            }
        }

    }

    /**
     * Checks for a null or empty list itself, then opens only the first book in the viewer.
     */
    private void openBookFromResult(BookRequestResult result) {
        if(result.getResult() != null && result.getResult().size() > 0) {
            this.openBookViewer((BookInfo)result.getResult().get(0));
        }

    }

    /**
     * Shows its own loading dialog, separate from the shared one, fetches share info for the audio
     * id, and hands the response to callback after dismissing it; only onComplete reaches the
     * callback.
     */
    private void fetchBookAndDeliver(AudioDetail detail, final ContentActionHandler.ResultCallback callback) {
        final LoadingDialog dialog = new LoadingDialog(this.activity);
        dialog.show(false, "Loading Please wait...");
        ApiClient.getInstance().getShareApi().getShareInfo("" + detail.getAudioId(), ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onComplete(ShareInfoResponse response) {
                dialog.dismiss();
                callback.onResult(response);
            }

            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Requests the user's wish status for one audio item and writes it into holder; a null holder
     * means no request is sent. The access token and numeric id come from the current auth info,
     * and the constant 2 sits in the same argument position as in addToWishList and
     * removeFromWishList.
     */
    public void loadUserAudioState(String audioId, final AudioItemViewHolder holder) {
        if(holder != null) {
            String userId = ClientMeService.getInstance().getAuth().getAuthorInfo().getAccessToken();
            int userType = ClientMeService.getInstance().getAuth().getAuthorInfo().getMelnevexNumericId();
            ApiClient.getInstance().getWishListApi().getWishStatus(userId, 2, userType, ApiConstants.DEFAULT_PARAM, audioId, new ApiCallback<AudioItemResponse>() {
                @Override
                public void onCachingBody(AudioItemResponse response) {
                    holder.setWishState(response.getData().getStatus());
                }

                @Override
                public void onComplete(AudioItemResponse response) {
                    holder.setWishState(response.getData().getStatus());
                }

                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        }

    }

    /**
     * Chooses a wish-status lookup from markers in url. A URL with magazine?id= and no issue?id=
     * goes to loadMagazineIssue, which first resolves the magazine to a code; every other URL,
     * including ones with issue?id=, checks the code directly. When both markers appear the issue
     * branch wins because it is tested first.
     */
    public void loadFromUrl(String url, AudioItemViewHolder holder) {
        boolean isIssue = false;
        boolean isMagazine = false;
        if(url.contains("issue?id=")) {
            isIssue = true;
        }

        if(url.contains("magazine?id=")) {
            isMagazine = true;
        }

        if(url.contains("")) {
            url = url.substring(url.indexOf("") + 4, url.length());
        }

        if(isIssue) {
            this.checkWishStatusForItem(url, holder);
        } else if(isMagazine) {
            this.loadMagazineIssue(url, holder);
        } else {
            this.checkWishStatusForItem(url, holder);
        }

    }

    /**
     * Fetches the share link for the audio id, then targets the SEND intent at one app package. If
     * that app is not installed, startActivity throws ActivityNotFoundException and the link opens
     * through the web sharer URL in a browser instead.
     */
    public void shareToFacebook(AudioDetail detail) {
        String audioId = "" + detail.getAudioId();
        ApiClient.getInstance().getShareApi().getShareInfo(audioId, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onComplete(ShareInfoResponse response) {
                String linkUrl = response.getData().getLinkUrl();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", linkUrl);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");

                try {
                    ContentActionHandler.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/sharer.php?u=" + linkUrl));
                    ContentActionHandler.this.activity.startActivity(browserIntent);
                }

            }

            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Requests share info for the last path segment of url and ignores every response. Example:
     * a/b/77 requests 77; String.split drops trailing empty strings, so a/b/ requests b.
     */
    public void prefetchLastSegment(String url) {
        String lastSegment = url.split("/")[url.split("/").length - 1];
        ApiClient.getInstance().getShareApi().getShareInfo(lastSegment, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onComplete(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Delegates unchanged to checkWishStatus; loadFromUrl uses it for both issue URLs and plain
     * codes.
     */
    public void checkWishStatusForItem(String itemCode, AudioItemViewHolder holder) {
        this.checkWishStatus(itemCode, holder);
    }

    /**
     * Asks the shop API whether the user wished for itemCode under this handler's content type.
     * BOOK and NOVEL read the book flag and every other type reads the magazine flag; a null
     * holder skips the request entirely.
     */
    public void checkWishStatus(String itemCode, final AudioItemViewHolder holder) {
        if(holder != null) {
            NewObService.Companion.getInstance().getObShopAPI().requestGetIsUserWishInfo(this.contentType, itemCode, new ApiCallback<ObIsUerWishRequestResult>() {
                @Override
                public void onCachingBody(ObIsUerWishRequestResult result) {
                    if(ContentActionHandler.this.contentType == ContentType.BOOK.getIntValue() || ContentActionHandler.this.contentType == ContentType.NOVEL.getIntValue()) {
                        holder.setWishState(result.getResultBook());
                    } else {
                        holder.setWishState(result.getResultMagazine());
                    }

                }

                @Override
                public void onComplete(ObIsUerWishRequestResult result) {
                    if(ContentActionHandler.this.contentType == ContentType.BOOK.getIntValue() || ContentActionHandler.this.contentType == ContentType.NOVEL.getIntValue()) {
                        holder.setWishState(result.getResultBook());
                    } else {
                        holder.setWishState(result.getResultMagazine());
                    }

                }

                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        }

    }

    /**
     * Resolves a magazine code to the code whose wish status should be shown. While isIssueRequest
     * is set it clears the flag and uses the magazine's own code, otherwise the code of its latest
     * issue; a null or empty result, or a missing code at either level, leaves the holder
     * untouched.
     */
    private void loadMagazineIssue(String magazineCode, final AudioItemViewHolder holder) {
        if(holder != null) {
            NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(magazineCode, new ApiCallback<MagazineRequestResult>() {
                @Override
                public void onCachingBody(MagazineRequestResult result) {
                    ContentActionHandler.this.loadingDialog.dismiss();
                    String itemCode;
                    if(ContentActionHandler.this.isIssueRequest) {
                        // Cleared here, so whichever of the two callbacks runs second takes the
                        // latest-issue branch.
                        ContentActionHandler.this.isIssueRequest = false;
                        if(result != null && result.getResult() != null && result.getResult().size() != 0 && ((MagazineInfo)result.getResult().get(0)).getCode() != null) {
                            itemCode = ((MagazineInfo)result.getResult().get(0)).getCode();
                        } else {
                            itemCode = null;
                        }
                    } else if(result != null && result.getResult() != null && result.getResult().size() != 0 && ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo() != null && ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getCode() != null) {
                        itemCode = ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getCode();
                    } else {
                        itemCode = null;
                    }

                    if(itemCode != null) {
                        ContentActionHandler.this.checkWishStatus(itemCode, holder);
                    }

                }

                @Override
                public void onComplete(MagazineRequestResult result) {
                    ContentActionHandler.this.loadingDialog.dismiss();
                    String itemCode;
                    if(ContentActionHandler.this.isIssueRequest) {
                        ContentActionHandler.this.isIssueRequest = false;
                        if(result != null && result.getResult() != null && result.getResult().size() != 0 && ((MagazineInfo)result.getResult().get(0)).getCode() != null) {
                            itemCode = ((MagazineInfo)result.getResult().get(0)).getCode();
                        } else {
                            itemCode = null;
                        }
                    } else if(result != null && result.getResult() != null && result.getResult().size() != 0 && ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo() != null && ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getCode() != null) {
                        itemCode = ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getCode();
                    } else {
                        itemCode = null;
                    }

                    if(itemCode != null) {
                        ContentActionHandler.this.checkWishStatus(itemCode, holder);
                    }

                }

                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        }

    }

    /**
     * Copies the display fields of a book into a sample issue record with type 1 and the sample
     * flag set; showSampleDialog later sets the type again from the content type before showing
     * it.
     */
    private MagazineIssueInfo toMagazineIssueInfo(BookInfo info) {
        MagazineIssueInfo issueInfo = new MagazineIssueInfo();
        issueInfo.setCoverUrl(info.getCoverUrl());
        issueInfo.setAuthor(info.getAuthor());
        issueInfo.setMagazineIssueCode(info.getCode());
        issueInfo.setMagazineName(info.getMagazineName());
        issueInfo.setMagazineType(1);
        issueInfo.setIssueName(info.getIssueName());
        issueInfo.setHeadCode(info.getHeadCode());
        issueInfo.setIsEpubFormat(info.isEpubFormat());
        issueInfo.setSample(true);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

        try {
            issueInfo.setIssueDate(format.parse(""));
        } catch (Exception e) {
        }

        return issueInfo;
    }

    /**
     * Entry point for an issue code. It marks the request as an issue lookup, stores the returned
     * issues, and, unless a magazine result is already cached, chains to loadMagazineDetail with
     * the first issue's head code so the dispatch has both the issue and its magazine. Example:
     * action 3, no cache, issues [X] leads to a detail request for X's head code, then
     * dispatchMagazineResult, then addMagazineToWishList with X's code.
     */
    public void loadMagazineIssues(String issueCode) {
        this.isIssueRequest = true;
        // Wishlist actions report through toasts, so the blocking loading dialog is shown only for
        // the other actions.
        if(this.actionType != 3 && this.actionType != 4) {
            this.loadingDialog.show(false, this.activity.getString(R.string.LOADING_MESSAGE));
        }

        NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(issueCode, new ApiCallback<MagazineIssueRequestResult>() {
            @Override
            public void onCachingBody(MagazineIssueRequestResult result) {
                ContentActionHandler.this.issues = result.getResult();
                // A null or empty issue list falls through to the else branch, where the early
                // return stops before any issue is read.
                if(ContentActionHandler.this.magazineResult == null && result.getResult() != null && result.getResult().size() > 0) {
                    ContentActionHandler.this.loadMagazineDetail(((BookInfo)result.getResult().get(0)).getHeadCode());
                } else {
                    ContentActionHandler.this.loadingDialog.dismiss();
                    // An empty lookup leaves no issue to act on.
                    if(ContentActionHandler.this.issues == null || ContentActionHandler.this.issues.isEmpty()) {
                        return;
                    }
                    // With the flag still set, the cached magazine is dispatched against the
                    // stored issue; once a callback has cleared it, the same cache is dispatched
                    // by the magazine's latest issue.
                    if(ContentActionHandler.this.isIssueRequest) {
                        ContentActionHandler.this.isIssueRequest = false;
                        ContentActionHandler.this.dispatchMagazineResult(ContentActionHandler.this.magazineResult);
                    } else {
                        ContentActionHandler.this.dispatchLatestIssueResult(ContentActionHandler.this.magazineResult);
                    }
                }

            }

            @Override
            public void onComplete(MagazineIssueRequestResult result) {
                // Same handling as the cached body; when both callbacks arrive, each one runs it,
                // and the second sees the flag already cleared.
                ContentActionHandler.this.issues = result.getResult();
                if(ContentActionHandler.this.magazineResult == null && result.getResult() != null && result.getResult().size() > 0) {
                    ContentActionHandler.this.loadMagazineDetail(((BookInfo)result.getResult().get(0)).getHeadCode());
                } else {
                    ContentActionHandler.this.loadingDialog.dismiss();
                    // An empty lookup leaves no issue to act on.
                    if(ContentActionHandler.this.issues == null || ContentActionHandler.this.issues.isEmpty()) {
                        return;
                    }
                    if(ContentActionHandler.this.isIssueRequest) {
                        ContentActionHandler.this.isIssueRequest = false;
                        ContentActionHandler.this.dispatchMagazineResult(ContentActionHandler.this.magazineResult);
                    } else {
                        ContentActionHandler.this.dispatchLatestIssueResult(ContentActionHandler.this.magazineResult);
                    }
                }

            }

            @Override
            public void onError(ApiError error) {
                // The error path dismisses the dialog and shows the generic connection toast
                // regardless of the error details.
                ContentActionHandler.this.loadingDialog.dismiss();
                Toast.makeText(ContentActionHandler.this.activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Stores the head code and fetches the magazine detail. Each callback dismisses the dialog and
     * sends the result to dispatchMagazineResult while isIssueRequest is set, clearing it, or to
     * dispatchLatestIssueResult otherwise. Called directly, it acts on the latest issue unless an
     * earlier loadMagazineIssues left the flag set.
     */
    public void loadMagazineDetail(String headCode) {
        this.headCode = headCode;
        if(this.actionType != 3 && this.actionType != 4) {
            this.loadingDialog.show(false, this.activity.getString(R.string.LOADING_MESSAGE));
        }

        NewObService.Companion.getInstance().getObShopAPI().requestMagazineInfo(headCode, new ApiCallback<MagazineRequestResult>() {
            @Override
            public void onCachingBody(MagazineRequestResult result) {
                ContentActionHandler.this.loadingDialog.dismiss();
                if(ContentActionHandler.this.isIssueRequest) {
                    ContentActionHandler.this.isIssueRequest = false;
                    ContentActionHandler.this.dispatchMagazineResult(result);
                } else {
                    ContentActionHandler.this.dispatchLatestIssueResult(result);
                }

            }

            @Override
            public void onComplete(MagazineRequestResult result) {
                ContentActionHandler.this.loadingDialog.dismiss();
                if(ContentActionHandler.this.isIssueRequest) {
                    ContentActionHandler.this.isIssueRequest = false;
                    ContentActionHandler.this.dispatchMagazineResult(result);
                } else {
                    ContentActionHandler.this.dispatchLatestIssueResult(result);
                }

            }

            @Override
            public void onError(ApiError error) {
                ContentActionHandler.this.loadingDialog.dismiss();
                Toast.makeText(ContentActionHandler.this.activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Opens the purchase dialog for the first issue returned for the item's issue code. An empty
     * code skips everything; a null or empty result only dismisses the loading dialog. A new
     * SampleActionHelper for the given type performs both the fetch and the display.
     */
    public void openLatestIssue(BookInfo info, final ContentType type) {
        if(!TextUtils.isEmpty(info.getCode())) {
            final LoadingDialog dialog = new LoadingDialog(this.activity);
            dialog.show(true, this.activity.getString(R.string.LOADING_MESSAGE));
            Callbacks.ResultCallback<MagazineIssueRequestResult> listener = new Callbacks.ResultCallback<MagazineIssueRequestResult>() {
                @Override
                public void onResult(MagazineIssueRequestResult result) {
                    dialog.dismiss();
                    if(result != null && !CollectionUtils.isEmpty(result.getResult())) {
                        BookInfo issue = (BookInfo)result.getResult().get(0);
                        SampleActionHelper.newInstance(ContentActionHandler.this.activity, type).showBookDialog(issue);
                    }

                }
            };
            SampleActionHelper.newInstance(this.activity, type).requestMagazineIssueInfo2(info.getIssueCode(), listener);
        }

    }

    /**
     * Dispatches an issue lookup: 6 opens the magazine's latest issue, 3 and 4 change the wishlist
     * entry of the first stored issue, 5 caches the magazine and shows the purchase dialog for the
     * stored issues, 7, 8, 9, 10 and 15 hand the first stored issue to IssueActionRunner, and 2 or
     * any other value does nothing. Action 6 reads result's first magazine and the rest read the
     * first stored issue, so those lists must be non-empty.
     */
    private void dispatchMagazineResult(MagazineRequestResult result) {
        if(this.actionType == 6) {
            this.openLatestIssue(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo(), ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getContentType());
        } else if(this.actionType != 2) {
            if(this.actionType == 3) {
                this.addMagazineToWishList((this.issues.get(0)).getCode());
            } else if(this.actionType == 4) {
                this.removeMagazineFromWishList((this.issues.get(0)).getCode());
            } else if(this.actionType == 5) {
                this.openMagazineIssue(result, this.issues);
            } else if(this.actionType == 7) {
                this.runSecondaryAction(this.issues.get(0));
            } else if(this.actionType == 8) {
                this.runQuinaryAction(this.issues.get(0));
            } else if(this.actionType == 9) {
                this.runPrimaryAction(this.issues.get(0));
            } else if(this.actionType == 10) {
                this.runQuaternaryAction(this.issues.get(0));
            } else if(this.actionType == 15) {
                this.runTertiaryAction(this.issues.get(0));
            }
        }

    }

    /**
     * Mirror of dispatchMagazineResult that acts on the first magazine's latest issue instead of
     * the stored issue list; for action 5 that issue is wrapped in a one-element list so
     * openMagazineIssue can take it.
     */
    private void dispatchLatestIssueResult(MagazineRequestResult result) {
        if(this.actionType == 6) {
            this.openLatestIssue(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo(), ((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getContentType());
        } else if(this.actionType != 2) {
            if(this.actionType == 3) {
                this.addMagazineToWishList(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getCode());
            } else if(this.actionType == 4) {
                this.removeMagazineFromWishList(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo().getCode());
            } else if(this.actionType == 5) {
                List<BookInfo> list = new ArrayList<>();
                list.add(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo());
                this.openMagazineIssue(result, list);
            } else if(this.actionType == 7) {
                this.runSecondaryAction(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo());
            } else if(this.actionType == 8) {
                this.runQuinaryAction(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo());
            } else if(this.actionType == 9) {
                this.runPrimaryAction(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo());
            } else if(this.actionType == 10) {
                this.runQuaternaryAction(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo());
            } else if(this.actionType == 15) {
                this.runTertiaryAction(((MagazineInfo)result.getResult().get(0)).getLatestIssueInfo());
            }
        }

    }

    /**
     * Caching result here makes later loadMagazineIssues calls on this instance dispatch directly
     * without requesting the detail.
     */
    private void openMagazineIssue(MagazineRequestResult result, List<BookInfo> list) {
        this.magazineResult = result;
        this.showBookDialog(list.get(0));
    }

    /**
     * Runs only the IssueActionRunner actions 7, 8, 9 and 10 for an item that is already loaded;
     * action 15 and every other value do nothing here.
     */
    public void dispatchAction(BookInfo info) {
        if(this.actionType == 7) {
            this.runSecondaryAction(info);
        } else if(this.actionType == 8) {
            this.runQuinaryAction(info);
        } else if(this.actionType == 9) {
            this.runPrimaryAction(info);
        } else if(this.actionType == 10) {
            this.runQuaternaryAction(info);
        }

    }

    /**
     * Shows a confirm dialog offering the sample of the first book in list, or a long message when
     * SampleValidator reports no sample; an empty list throws before any dialog appears. Marker
     * books get the marker button label and, on confirm, turn settings syncing on; other books
     * open BookInfoDialog with type 1 for BOOK content and 0 otherwise.
     */
    public void showSampleDialog(List<BookInfo> list) {
        Resources resources = MelnevexConfig.getInstance().getContext().getResources();
        final BookInfo book = list.get(0);
        final MagazineIssueInfo issueInfo = this.toMagazineIssueInfo(book);
        // Tracking runs before the availability check, so a view is recorded even when no sample
        // is offered.
        this.trackBookView(book);
        String positiveLabel;
        String message;
        if(book.isMarker()) {
            positiveLabel = resources.getString(R.string.LABEL_MARKER);
        } else {
            positiveLabel = resources.getString(R.string.LABEL_NORMAL);
        }

        if(SampleValidator.isSampleAvailable(MelnevexConfig.getInstance().getContext(), issueInfo)) {
            message = book.getMagazineName() + "" + resources.getString(R.string.DIALOG_MESSAGE_SUFFIX);
            DialogHelper.showConfirm(this.activity, true, resources.getString(R.string.DIALOG_TITLE), message, positiveLabel, resources.getString(R.string.BUTTON_OK), true, true, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if(book.isMarker()) {
                        SettingManager.getInstance().getSettings().setSyncing(true, true);
                    } else {
                        BookInfoDialog dialog = new BookInfoDialog(ContentActionHandler.this.activity);
                        dialog.setCanceledOnTouchOutside(false);
                        if(ContentActionHandler.this.contentType == ContentType.BOOK.getIntValue()) {
                            issueInfo.setMagazineType(1);
                        } else {
                            issueInfo.setMagazineType(0);
                        }

                        // A finishing activity cannot host the dialog, so the configured current
                        // activity replaces the field, and later calls on this handler use that
                        // activity too.
                        if(ContentActionHandler.this.activity != null && !ContentActionHandler.this.activity.isFinishing()) {
                            dialog.show(ContentActionHandler.this.activity, issueInfo, book.isMatureContent());
                        } else {
                            ContentActionHandler.this.activity = (FragmentActivity) MelnevexConfig.getInstance().getActivity();
                            dialog.show(ContentActionHandler.this.activity, issueInfo, book.isMatureContent());
                        }

                    }
                }
            }, null);
        } else {
            DialogHelper.showMessage(this.activity, "Get sample not available for this book", Toast.LENGTH_LONG);
        }

    }

    /**
     * Each run method builds a fresh IssueActionRunner from the item's issue code, head code and
     * this content type and calls one action on it; this one calls addToWishlist and serves action
     * 9.
     */
    private void runPrimaryAction(BookInfo info) {
        IssueActionRunner runner = new IssueActionRunner(this.activity, info.getIssueCode(), info.getHeadCode(), this.contentType);
        runner.addToWishlist();
    }

    /**
     * Serves action 7, calling openReviews on a new runner.
     */
    private void runSecondaryAction(BookInfo info) {
        IssueActionRunner runner = new IssueActionRunner(this.activity, info.getIssueCode(), info.getHeadCode(), this.contentType);
        runner.openReviews();
    }

    /**
     * Serves action 15, calling report on a new runner.
     */
    private void runTertiaryAction(BookInfo info) {
        IssueActionRunner runner = new IssueActionRunner(this.activity, info.getIssueCode(), info.getHeadCode(), this.contentType);
        runner.report();
    }

    /**
     * Serves action 10 in the book, issue and direct dispatch paths, calling share on a new
     * runner.
     */
    private void runQuaternaryAction(BookInfo info) {
        IssueActionRunner runner = new IssueActionRunner(this.activity, info.getIssueCode(), info.getHeadCode(), this.contentType);
        runner.share();
    }

    /**
     * Serves action 8, calling rate on a new runner.
     */
    private void runQuinaryAction(BookInfo info) {
        IssueActionRunner runner = new IssueActionRunner(this.activity, info.getIssueCode(), info.getHeadCode(), this.contentType);
        runner.rate();
    }

    /**
     * Sends the share title and link in a text/plain SEND intent with no target package, so the
     * system resolves any app that accepts it; audio action 9 routes here.
     */
    private void shareLinkDefault(AudioDetail detail) {
        String audioId = "" + detail.getAudioId();
        ApiClient.getInstance().getShareApi().getShareInfo(audioId, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onComplete(ShareInfoResponse response) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", response.getData().getTitle());
                intent.putExtra("android.intent.extra.TEXT", response.getData().getLinkUrl());
                ContentActionHandler.this.activity.startActivity(intent);
            }

            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Like shareToFacebook, but the link also fills the title extra, and the browser fallback
     * builds a web tweet URL with the link URL-encoded as UTF-8.
     */
    private void shareToTwitter(AudioDetail detail) {
        String audioId = "" + detail.getAudioId();
        ApiClient.getInstance().getShareApi().getShareInfo(audioId, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onComplete(ShareInfoResponse response) {
                String linkUrl = "" + response.getData().getLinkUrl();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TITLE", linkUrl);
                intent.putExtra("android.intent.extra.TEXT", linkUrl);
                intent.setType("text/plain");
                intent.setPackage("com.twitter.android");

                try {
                    ContentActionHandler.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent browserIntent = null;

                    try {
                        browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(linkUrl, "UTF-8") + "" + URLEncoder.encode(String.valueOf(linkUrl), "UTF-8")));
                    } catch (UnsupportedEncodingException encodingException) {
                        encodingException.printStackTrace();
                    }

                    ContentActionHandler.this.activity.startActivity(browserIntent);
                }

            }

            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Targets the SEND intent with title and link at one messaging app package; if that app is not
     * installed, the store listing for the same package opens instead.
     */
    private void shareViaLine(AudioDetail detail) {
        String audioId = "" + detail.getAudioId();
        ApiClient.getInstance().getShareApi().getShareInfo(audioId, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onComplete(ShareInfoResponse response) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", response.getData().getTitle());
                intent.putExtra("android.intent.extra.TEXT", response.getData().getLinkUrl());
                intent.setPackage("jp.naver.line.android");

                try {
                    ContentActionHandler.this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ContentActionHandler.openMarketListing(ContentActionHandler.this.activity, "jp.naver.line.android");
                }

            }

            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    // Opens the store page of the given package, falling back to the web store.
    public static void openMarketListing(Context context, String packageName) {
        // The market scheme is handled only by an installed store app; if neither it nor the https
        // page resolves, the second ActivityNotFoundException propagates to the caller.
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Adds a book by code through the account service; the outcome arrives at wishListCallback.
     */
    public void addBookToWishList(String bookCode) {
        AccountManager.getInstance().getService().AddToMyWishListBook(this.activity, this.wishListCallback, bookCode);
    }

    /**
     * The listener is optional; every notification site checks it for null first.
     */
    public void setWishListener(ContentActionHandler.WishListListener listener) {
        this.wishListListener = listener;
    }

    /**
     * Pre-seeding the magazine result makes loadMagazineIssues dispatch without sending a detail
     * request.
     */
    public void setMagazineResult(MagazineRequestResult result) {
        this.magazineResult = result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Parses the last path segment as an int. Example: shop/audio/42 becomes 42; a non-numeric
     * segment throws NumberFormatException before any request is sent.
     */
    public void addToWishListFromUrl(String url) {
        this.addToWishList(Integer.parseInt(url.split("/")[url.split("/").length - 1]));
    }

    /**
     * Adds one audio item to the user's wishlist. A true status refreshes the account and, for
     * action 3 only, calls onAddWishList; a null response or null data counts as not added. A
     * toast is shown in both cases.
     */
    public void addToWishList(int audioId) {
        String userId = ClientMeService.getInstance().getAuth().getAuthorInfo().getAccessToken();
        int userType = ClientMeService.getInstance().getAuth().getAuthorInfo().getMelnevexNumericId();
        ApiClient.getInstance().getWishListApi().addToWishList(userId, 2, userType, ApiConstants.DEFAULT_PARAM, audioId, new ApiCallback<AudioItemResponse>() {
            @Override
            public void onComplete(AudioItemResponse response) {
                String message = "";
                if(response != null && response.getData() != null && response.getData().getStatus()) {
                    AccountService.getInstance().refresh();
                    if(ContentActionHandler.this.wishListListener != null && ContentActionHandler.this.actionType == 3) {
                        ContentActionHandler.this.wishListListener.onAddWishList();
                    }

                    message = "";
                }

                Toast.makeText(ContentActionHandler.this.activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCachingBody(AudioItemResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Uses the same last-segment parsing as addToWishListFromUrl before calling
     * removeFromWishList.
     */
    public void removeFromWishListFromUrl(String url) {
        this.removeFromWishList(Integer.parseInt(url.split("/")[url.split("/").length - 1]));
    }

    /**
     * Removes one audio item from the user's wishlist; on success it refreshes the account and,
     * for action 4 only, calls onRemoveWishList, then shows a toast in either case.
     */
    public void removeFromWishList(int audioId) {
        String userId = ClientMeService.getInstance().getAuth().getAuthorInfo().getAccessToken();
        int userType = ClientMeService.getInstance().getAuth().getAuthorInfo().getMelnevexNumericId();
        ApiClient.getInstance().getWishListApi().removeFromWishList(userId, 2, userType, ApiConstants.DEFAULT_PARAM, audioId, new ApiCallback<SuccessResponse>() {
            @Override
            public void onComplete(SuccessResponse response) {
                String message = "";
                if(response.getData().isSuccess()) {
                    AccountService.getInstance().refresh();
                    if(ContentActionHandler.this.wishListListener != null && ContentActionHandler.this.actionType == 4) {
                        ContentActionHandler.this.wishListListener.onRemoveWishList();
                    }

                    message = "";
                }

                Toast.makeText(ContentActionHandler.this.activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCachingBody(SuccessResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Builds the same untargeted SEND intent as shareLinkDefault; audio action 10 routes here
     * while action 9 routes there.
     */
    private void shareLinkPlain(AudioDetail detail) {
        String audioId = "" + detail.getAudioId();
        ApiClient.getInstance().getShareApi().getShareInfo(audioId, ApiConstants.DEFAULT_PARAM, new ApiCallback<ShareInfoResponse>() {
            @Override
            public void onComplete(ShareInfoResponse response) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", response.getData().getTitle());
                intent.putExtra("android.intent.extra.TEXT", response.getData().getLinkUrl());
                ContentActionHandler.this.activity.startActivity(intent);
            }

            @Override
            public void onCachingBody(ShareInfoResponse response) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * The book and magazine wishlist calls all share wishListCallback, so its toast prefix comes
     * from actionType rather than from which call was made.
     */
    public void removeBookFromWishList(String bookCode) {
        AccountManager.getInstance().getService().RemoveFromMyWishListBook(this.activity, this.wishListCallback, bookCode);
    }

    /**
     * Takes an issue code; the magazine dispatch paths pass either the first stored issue's code
     * or the latest issue's code.
     */
    public void addMagazineToWishList(String issueCode) {
        AccountManager.getInstance().getService().AddToMyWishListMagazine(this.activity, this.wishListCallback, issueCode);
    }

    /**
     * Removes by issue code, with the same sources for that code as addMagazineToWishList.
     */
    public void removeMagazineFromWishList(String issueCode) {
        AccountManager.getInstance().getService().RemoveFromMyWishListMagazine(this.activity, this.wishListCallback, issueCode);
    }

    /**
     * Fetches book details for bookCode and passes a non-empty result to dispatchBookResult; a
     * null or empty result only dismisses the dialog, and an error also shows the generic toast.
     */
    public void loadBookInfos(String bookCode) {
        if(this.actionType != 3 && this.actionType != 4) {
            this.loadingDialog.show(false, this.activity.getString(R.string.LOADING_MESSAGE));
        }

        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(bookCode, new ApiCallback<BookRequestResult>() {
            @Override
            public void onCachingBody(BookRequestResult result) {
                ContentActionHandler.this.loadingDialog.dismiss();
                if(result != null && !CollectionUtils.isEmpty(result.getResult())) {
                    ContentActionHandler.this.dispatchBookResult(result);
                }

            }

            @Override
            public void onComplete(BookRequestResult result) {
                ContentActionHandler.this.loadingDialog.dismiss();
                if(result != null && !CollectionUtils.isEmpty(result.getResult())) {
                    ContentActionHandler.this.dispatchBookResult(result);
                }

            }

            @Override
            public void onError(ApiError error) {
                ContentActionHandler.this.loadingDialog.dismiss();
                Toast.makeText(ContentActionHandler.this.activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Follows the same request and callback steps as loadBookInfos; what happens to the book still
     * depends only on actionType.
     */
    public void loadBookInfosAndOpen(String bookCode) {
        if(this.actionType != 3 && this.actionType != 4) {
            this.loadingDialog.show(false, this.activity.getString(R.string.LOADING_MESSAGE));
        }

        NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(bookCode, new ApiCallback<BookRequestResult>() {
            @Override
            public void onCachingBody(BookRequestResult result) {
                ContentActionHandler.this.loadingDialog.dismiss();
                if(result != null && !CollectionUtils.isEmpty(result.getResult())) {
                    ContentActionHandler.this.dispatchBookResult(result);
                }
            }

            @Override
            public void onComplete(BookRequestResult result) {
                ContentActionHandler.this.loadingDialog.dismiss();
                if(result != null && !CollectionUtils.isEmpty(result.getResult())) {
                    ContentActionHandler.this.dispatchBookResult(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                ContentActionHandler.this.loadingDialog.dismiss();
                Toast.makeText(ContentActionHandler.this.activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(String token) {
            }
        });
    }

    /**
     * Runs the configured book action on the first book: 0 opens the viewer, 3 and 4 change the
     * book wishlist entry, 5 shows the purchase dialog, 13 shows the action-point info dialog, 7,
     * 8, 9, 10 and 15 go to IssueActionRunner, and 2 or other values do nothing. Its callers
     * guarantee a non-empty list.
     */
    private void dispatchBookResult(BookRequestResult result) {
        if(this.actionType == 0) {
            this.openBookFromResult(result);
        } else if(this.actionType != 2) {
            if(this.actionType == 3) {
                this.addBookToWishList(((BookInfo)result.getResult().get(0)).getCode());
            } else if(this.actionType == 4) {
                this.removeBookFromWishList(((BookInfo)result.getResult().get(0)).getCode());
            } else if(this.actionType == 5) {
                this.openFirstBook(result);
            } else if(this.actionType == 7) {
                this.runSecondaryAction((BookInfo)result.getResult().get(0));
            } else if(this.actionType == 8) {
                this.runQuinaryAction((BookInfo)result.getResult().get(0));
            } else if(this.actionType == 9) {
                this.runPrimaryAction((BookInfo)result.getResult().get(0));
            } else if(this.actionType == 10) {
                this.runQuaternaryAction((BookInfo)result.getResult().get(0));
            } else if(this.actionType == 15) {
                this.runTertiaryAction((BookInfo)result.getResult().get(0));
            } else if(this.actionType == 13) {
                this.showActionPointDialog((BookInfo)result.getResult().get(0));
            }
        }

    }

    /**
     * Receives the share info fetched by fetchBookAndDeliver, after that method's loading dialog
     * is dismissed.
     */
    public interface ResultCallback {
        void onResult(ShareInfoResponse response);
    }

    /**
     * Notified after a successful wishlist change only when the change matches actionType:
     * onAddWishList comes only from the audio add path under action 3, and onRemoveWishList from
     * the audio remove path and wishListCallback under action 4.
     */
    public interface WishListListener {
        void onRemoveWishList();

        void onAddWishList();
    }
}
