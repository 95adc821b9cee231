/*
 * Turns shop item taps from feature widgets into actions: opening sample issues, sharing, opening
 * widget links, fetching wish state, showing purchase dialogs, reading owned items and sending
 * wishlist and library requests. Callers get a ShopActionsImpl from create and call its
 * ShopActionListener methods; each call builds its own SampleActionHelper, IssueActionRunner,
 * AudioActions or dialog, so little state lives between calls. The one shared value is isAdding,
 * which the wishlist methods write just before a request and wishlistCallback reads when the
 * response arrives. Magazines with no issue code and all newspapers first go through
 * fetchLatestIssueCode, which resolves the latest issue of the head code and then continues with
 * that code.
 */
package melnevex.libv3.shop.sample;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import common.util.callback.Callbacks.ResultCallback;
import androidx.annotation.NonNull;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.ui.listener.AddToLibraryCallback;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.magazine.buffet.BuffetCodes;
import melnevex.libv3.magazine.IssueLauncher;
import melnevex.libv3.older.LibraryAddHelper;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.test.IssueTypes;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.IssueActionRunner;

/**
 * Callers work with the nested ShopActionsImpl returned by create; the outer constructor only
 * copies the activity out of an impl.
 */
public class ShopActions {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;

    /**
     * Source retention means the annotation is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShopActionTag {
    }


    private Activity activity;
    private FeatureItemInfo item;


    private ShopActions(ShopActionsImpl builder) {
        this.activity = builder.activity;
    }

    /**
     * Entry point: wraps the given activity in a new ShopActionsImpl, which then serves every
     * action call for that screen.
     */
    public static ShopActionsImpl create(FragmentActivity activity) {
        return new ShopActionsImpl(activity);
    }

    /**
     * Handles each listener callback against the FragmentActivity it was created with, which is
     * also the context for dialogs, toasts and string lookups.
     */
    public static class ShopActionsImpl implements ShopActionListener {
        private FragmentActivity activity;
        /**
         * Written just before each wishlist request and read in wishlistCallback to choose the
         * toast prefix. Because the value is shared, a response shows the prefix of whichever
         * request last set it.
         */
        private boolean isAdding;
        private SettingsStore helper;

        // Maps a content type value to the item type name stored in the library.
        private String toItemTypeName(int typeValue) {
            // Any value outside 1, 2, 3, 5 and 8 (for example 4 or 0) falls through to "Magazine".
            switch (typeValue) {
                case 1:
                    return "Book";
                case 2:
                    return "Newspaper";
                case 3:
                    return "Audio";
                case 5:
                    return "Disney";
                case 8:
                    return "Skilllane";
            }
            return "Magazine";
        }

        /**
         * Builds an in-memory sample library record from a feature item so the viewer can open it
         * without a database entry.
         */
        private UserLibraryInfo toUserLibraryInfo(FeatureItemInfo itemInfo) {
            UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
            // Buffet and à la carte flags are both derived from the issue code alone.
            userLibraryInfo.setIsBuffet(IssueTypes.isBuffet(itemInfo.getIssueCode()));
            userLibraryInfo.setIsALaCarte(IssueTypes.isALaCarte(itemInfo.getIssueCode()));
            userLibraryInfo.setMagazineName(itemInfo.getTitle());
            // The type name stored here is what the type predicates further down check when
            // choosing the numeric issue type.
            userLibraryInfo.setItemType(toItemTypeName(itemInfo.getContentType().getIntValue()));
            userLibraryInfo.setIssueCode(itemInfo.getIssueCode());
            userLibraryInfo.setMagazineCode(itemInfo.getHeadCode());
            userLibraryInfo.setCoverUrl(itemInfo.getImageUrl());
            userLibraryInfo.setAuthor(itemInfo.getTitle());
            userLibraryInfo.setMagazineName(itemInfo.getTitle());
            // The fixed flags mark the record as a sample that supports PDF but not EPUB or the
            // other reader format.
            userLibraryInfo.setPermissionLevel(3);
            userLibraryInfo.setSupportPdf(true);
            userLibraryInfo.setSupportEpub(false);
            userLibraryInfo.setSupportGreelane(false);
            userLibraryInfo.setSample(true);
            // Converts the stored type name back to a numeric issue type: book 1, magazine 0,
            // newspaper 2, audio 3, Disney 5, SkillLane 8; when no predicate matches, it uses 1.
            int magazineIssueType;
            if (userLibraryInfo.isBookType()) {
                magazineIssueType = 1;
            } else if (userLibraryInfo.isMagazineType()) {
                magazineIssueType = 0;
            } else if (userLibraryInfo.isNewsPaperType()) {
                magazineIssueType = 2;
            } else if (userLibraryInfo.isAudioType()) {
                magazineIssueType = 3;
            } else if (userLibraryInfo.isDisney()) {
                magazineIssueType = 5;
            } else if (userLibraryInfo.isSkilllane()) {
                magazineIssueType = 8;
            } else {
                magazineIssueType = 1;
            }

            userLibraryInfo.setMagazineIssueType(magazineIssueType);

            return userLibraryInfo;
        }

        /**
         * Hands the freshly built sample record to IssueLauncher, which opens the viewer for this
         * activity.
         */
        private void showLibraryInfo(FeatureItemInfo item) {
            new IssueLauncher()
                    .launchViewer(activity, toUserLibraryInfo(item));

        }

        private void showIssueInfo(FeatureItemInfo itemInfo) {
            showLibraryInfo(itemInfo);
        }

        /**
         * A new helper is created on every call, chosen by the item's content type, so no helper
         * state carries over between actions.
         */
        private SampleActionHelper getPurchaseService(FeatureItemInfo item) {
            return SampleActionHelper.newInstance(activity, item.getContentType());
        }


        private ShopActionsImpl(FragmentActivity activity) {
            this.activity = activity;
        }

        // Looks up the latest issue code of the item's head code; passes "" when none is found.
        private void fetchLatestIssueCode(FeatureItemInfo item, boolean isShowProgress, ResultCallback<String> call) {
            // The dialog is built even when progress is off, so the dismissal in the callback
            // checks both isShowing and the flag.
            LoadingDialog loadingDialog = new LoadingDialog(this.activity);
            if (isShowProgress) {
                loadingDialog.show(true, activity.getString(R.string.loading));
            }
            // Queries by head code, not issue code, because the issue code is what this lookup is
            // meant to supply.
            getPurchaseService(item).requestMagazineInfo2(item.getHeadCode(), new ResultCallback<MagazineRequestResult>() {
                @Override
                public void onResult(MagazineRequestResult t) {
                    if (loadingDialog.isShowing() && isShowProgress) {
                        loadingDialog.dismiss();
                    }
                    // A null result, an empty result list or a missing latest issue all end at the
                    // empty-string fallback, which every caller treats as "do nothing".
                    if (t != null) {
                        if (!CollectionUtils.isEmpty(t.getResult())) {
                            if (t.getResult().get(0).getLatestIssueInfo() != null) {
                                String issueCode = t.getResult().get(0).getLatestIssueInfo().getIssueCode();
                                call.onResult(issueCode);
                                return;
                            }
                        }
                    }
                    call.onResult("");
                }
            });
        }

        /**
         * Does nothing when the head code is empty. Otherwise it shows a loading dialog, requests
         * issue details by issue code and opens a book dialog for the first result.
         */
        public void openBookIssue(FeatureItemInfo item, ContentType contentType) {
            if (TextUtils.isEmpty(item.getHeadCode())) {
                return;
            }
            LoadingDialog loadingDialog = new LoadingDialog(this.activity);
            loadingDialog.show(true, activity.getString(R.string.loading));

            SampleActionHelper helper = SampleActionHelper.newInstance(activity, contentType);
            helper.requestMagazineIssueInfo2(item.getIssueCode(), new ResultCallback<MagazineIssueRequestResult>() {
                @Override
                public void onResult(MagazineIssueRequestResult t) {
                    // Dismissed before the result is checked, so the dialog also closes when the
                    // result is null or empty; in that case nothing else is shown.
                    loadingDialog.dismiss();
                    if (t != null) {
                        if (!CollectionUtils.isEmpty(t.getResult())) {
                            BookInfo bookInfo = t.getResult().get(0);
                            SampleActionHelper helper = SampleActionHelper.newInstance(activity, contentType);
                            helper.showBookDialog(bookInfo);
                        }
                    }
                }
            });
        }

        @Override
        public void onItemInfo(FeatureItemInfo item) {
            showIssueInfo(item);
        }

        /**
         * Uses one of three routes. Shop-style links open as they are. Navigate links also open
         * unchanged. Any other link is replaced by a widget magazine-list link built from the
         * issue code.
         */
        @Override
        public void share(FeatureItemInfo item, String title) {

            if (isShopUrl(item.getContentType(), item.getLinkUrl())) {
                AudioActions.openWidgetLink(item.getLinkUrl(), title, null, 0, activity, item.getContentType().getIntValue(), false);
            } else {
                String widgetLink = item.getLinkUrl();
                // An empty link URL is not a navigate link, so it also falls back to the
                // issue-code link.
                if (!isNavigateLink(item.getLinkUrl())) {
                    widgetLink = "sample.reader://widget/magazine/list?id=" + item.getIssueCode();
                }
                AudioActions.openWidgetLink(widgetLink, title, null, 0, activity, item.getContentType().getIntValue(), false);
            }
        }

        @Override
        public void openIssue(FeatureItemInfo item) {
            openBookIssue(item, item.getContentType());
        }

        @Override
        public void download(final FeatureItemInfo item, final AudioItemViewHolder holder) {
            // Novels and Disney books have no wish state to fetch here.
            if (item.getContentType() == ContentType.NOVEL || item.getContentType() == ContentType.DISNEYBOOK) {
                return;
            }
            // Newspapers always, and magazines with no issue code, resolve the latest issue first,
            // without a progress dialog. When resolution yields nothing, the holder is left
            // unchanged.
            if ((TextUtils.isEmpty(item.getIssueCode()) && item.getContentType() == ContentType.MAGAZINE)
                    || item.getContentType() == ContentType.NEWSPAPER) {
                fetchLatestIssueCode(item, false, new ResultCallback<String>() {
                    @Override
                    public void onResult(String t) {
                        if (!TextUtils.isEmpty(t)) {
                            getPurchaseService(item).requestWishState(t, holder);
                        }
                    }
                });
            } else {
                if (item.getContentType() == ContentType.AUDIO) {
                    // The access token goes in the user-id argument and the numeric account id in
                    // the user-type argument of the audio request.
                    String userId = ClientMeService.getInstance().getAuth().getAuthorInfo().getAccessToken();
                    int userType = ClientMeService.getInstance().getAuth().getAuthorInfo().getMelnevexNumericId();
                    ApiClient.Companion.getInstance().getAudioApi().requestAudioItem(userId, 2, userType, ApiConstants.appId, item.getIssueCode(), new ApiCallback<AudioItemResponse>() {
                        @Override
                        public void onCachingBody(AudioItemResponse t) {

                        }

                        @Override
                        public void onComplete(AudioItemResponse t) {
                            // Only a completed response updates the holder. Cached bodies, errors
                            // and expired tokens leave the wish state as it was.
                            holder.setWishState(t.getData().getWishState());
                        }

                        @Override
                        public void onError(@NonNull ApiError error) {

                        }

                        @Override
                        public void onTokenExpired(@NonNull String errorMsg) {

                        }
                    });
                } else {
                    getPurchaseService(item).requestWishState(item.getIssueCode(), holder);
                }
            }
        }

        @Override
        public void showDetail(FeatureItemInfo item) {
            // Logged-out users get a toast and the login screen instead of a purchase dialog.
            if (!ClientMeService.getInstance().getProfileService().isLoggedIn()) {
                Toast.makeText(activity, activity.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                SettingManager.getInstance().getFragmentArgs().showLogin(false);
                return;
            }
            // SkillLane items have their details fetched by link URL before a purchase dialog can
            // be built. All other types build the dialog straight from the item.
            if (item.getContentType() == ContentType.SKILLLANE) {
                LoadingDialog dialog = new LoadingDialog(activity);
                dialog.show(true, activity.getString(R.string.loading));
                NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(item.getLinkUrl(), new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
                    @Override
                    public void onCachingBody(final DetailSkillLaneRequestResultServiceV4 t) {
                        dialog.dismiss();
                        PurchaseDialog purchaseDialog = new PurchaseDialog(new PurchaseRequest(t.getData()), activity) {

                            @Override
                            public void onClosed() {
                            }
                        };

                        purchaseDialog.showDialog(activity.getSupportFragmentManager());
                    }

                    @Override
                    public void onComplete(final DetailSkillLaneRequestResultServiceV4 t) {
                        dialog.dismiss();
                        PurchaseDialog purchaseDialog = new PurchaseDialog(new PurchaseRequest(t.getData()), activity) {

                            @Override
                            public void onClosed() {
                            }
                        };
                        purchaseDialog.showDialog(activity.getSupportFragmentManager());
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        // On error only the loading dialog closes; no message is shown. An expired
                        // token leaves the dialog open.
                        dialog.dismiss();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String url) {

                    }
                });
            } else {
                PurchaseDialog purchaseDialog = new PurchaseDialog(new PurchaseRequest(item), activity) {

                    @Override
                    public void onClosed() {
                    }
                };
                purchaseDialog.showDialog(activity.getSupportFragmentManager());
            }
        }

        @Override
        public void openMagazineInfo(FeatureItemInfo item) {
            // Passes the issue code in both code arguments along with the content type's int
            // value, then runs the runner's wishlist action.
            IssueActionRunner runner = new IssueActionRunner(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue());
            runner.addToWishlist();
        }

        @Override
        public void readIssue(FeatureItemInfo item) {
            // Looks the issue up in the local library database of the current user; a null result
            // means the user does not own it.
            UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(activity, AccountManager.getInstance().getUserId())
                    .getUserLibraryInfoByIssueCode(item.getIssueCode());

            if (userLibraryInfo != null) {
                // When canRead rejects the record, nothing happens and no alert is shown.
                if (AudioUtils.canRead(userLibraryInfo, activity)) {
                    if (item.getContentType() == ContentType.AUDIO) {
                        // Audio plays or downloads directly. The buffet flag picks both the read
                        // type and the source type passed to the download utility.
                        AudioDownloadUtils.playOrDownloadBook(activity, BuffetCodes.getReadType(userLibraryInfo.isBeBuffet()), BuffetCodes.getSourceType(userLibraryInfo.isBeBuffet()), userLibraryInfo, new BookInfoDialog(activity));
                    } else {
                        BookInfoDialog detailDialog = new BookInfoDialog(activity);
                        detailDialog.setCanceledOnTouchOutside(false);
                        // Marks the record as opened from an action point before the detail dialog
                        // shows it, with the mature-content flag taken from the record.
                        userLibraryInfo.setIsFromActionPoint(true);
                        detailDialog.show(activity, userLibraryInfo, userLibraryInfo.isMatureContent());
                    }
                }
            } else {
                // Items missing from the library get an alert rather than a purchase prompt.
                SettingManager.getInstance().getCallback().showAlert(activity.getString(R.string.not_in_library_title), activity.getString(R.string.not_in_library_message));
            }
        }

        @Override
        public void viewIssueAction(FeatureItemInfo item) {
            IssueActionRunner runner = new IssueActionRunner(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue());
            runner.openReviews();
        }

        /**
         * An empty URL is never a shop URL, even for SkillLane or article items. Otherwise
         * SkillLane and article types always count, and any other type counts only when the URL
         * contains one of the two catalog host markers.
         */
        private boolean isShopUrl(ContentType contentType, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else {
                return contentType == ContentType.SKILLLANE || url.contains("catalog-staging.example")
                        || url.contains("catalog-api.example")
                        || contentType == ContentType.ARTICLE;
            }
        }

        /**
         * True only when the URL parses with a host exactly equal to "navigate". A missing host or
         * an empty URL gives false.
         */
        private boolean isNavigateLink(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else {
                Uri myUri = Uri.parse(url);
                if (myUri == null) {
                    return false;
                }

                String host = myUri.getHost();
                if (host == null || TextUtils.isEmpty(host)) {
                    return false;
                }

                return TextUtils.equals(host, "navigate");
            }
        }

        private String buildIssueLink(ContentType contentType, String issueCode) {
            String bookType = "";

            if (contentType == ContentType.BOOK) {
                bookType = MelnevexConfig.getInstance().getContext().getString(R.string.shop_path_book);
            } else if (contentType == ContentType.MAGAZINE) {
                bookType = MelnevexConfig.getInstance().getContext().getString(R.string.shop_path_magazine);
            } else if (contentType == ContentType.NEWSPAPER) {
                bookType = MelnevexConfig.getInstance().getContext().getString(R.string.shop_path_magazine);
            } else if (contentType == ContentType.DISNEYBOOK) {
                bookType = MelnevexConfig.getInstance().getContext().getString(R.string.shop_path_disney);
            }

            if (contentType == ContentType.NONE || bookType.isEmpty()) return "";

            String url = ApiConstants.scheme + "://shop/" + bookType + "/issue?id=" + issueCode;
            return url;
        }

        /**
         * Checks routes in order: shop URLs open directly, then audio builds an in-app audio path,
         * then any other item with an issue code opens a generated shop issue link. Items matching
         * none of these do nothing.
         */
        @Override
        public void openWidget(FeatureItemInfo item, String title, WidgetInfoServiceV4 widget, int position) {
            if (isShopUrl(item.getContentType(), item.getLinkUrl())) {
                AudioActions.openWidgetLink(item.getLinkUrl(), title, null, 0, activity, item.getContentType().getIntValue(), item.isMatureContent());
            } else if (item.getContentType() == ContentType.AUDIO) {
                AudioBookInfo v4 = new AudioBookInfo();
                // The audio link is a relative path made from the app id and the issue code, not
                // the item's own link URL.
                v4.setLinkUrl("/app/" + ApiConstants.appId + "/audio/" + item.getIssueCode());
                new AudioActions(activity).openAudio(v4, title);
            } else if (!TextUtils.isEmpty(item.getIssueCode())) {
                String url = buildIssueLink(item.getContentType(), item.getIssueCode());
                if (!TextUtils.isEmpty(url)) {
                    WidgetInfo info = new WidgetInfo();
                    info.setLinkUrl(url);
                    info.setIsMatureContent(item.isMatureContent());

                    // Unlike share and the other routes here, this passes the widget position and
                    // the item's mature-content flag through to the link opener.
                    AudioActions.openWidgetLink(url, title, null, position, activity, item.getContentType().getIntValue(), item.isMatureContent());
                }

            }
        }

        @Override
        public void openWidgetDefault(FeatureItemInfo item, String title) {
            // Same as openWidget with no widget and position 0.
            openWidget(item, title, null, 0);
        }

        @Override
        public void openUrl(String accessLanguage, String widgetName, String url, int position) {
            if (activity instanceof ObAppCompatActivity) {
                ObAppCompatActivity obActivity = (ObAppCompatActivity) activity;
            }

            // Opens the URL through AudioActions, using the widget name as the title.
            new AudioActions(activity).openLink(url, widgetName);
        }

        @Override
        public void openAction(FeatureItemInfo item) {
            // Runs the runner's report action for this item.
            IssueActionRunner runner = new IssueActionRunner(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue());
            runner.report();
        }

        @Override
        public void openDownload(FeatureItemInfo item) {
            // Runs the runner's share action for this item.
            IssueActionRunner runner = new IssueActionRunner(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue());
            runner.share();
        }

        /**
         * Shared by every non-audio wishlist request. On success it refreshes the account wish
         * list before toasting. The text "Success" (exact match) becomes the prefix chosen by
         * isAdding; any other server message is shown as it is.
         */
        private ApiCallback.Listener<UserWishListInfo> wishlistCallback = new ApiCallback.Listener<UserWishListInfo>() {
            @Override
            public void onResponse(ApiResponse<UserWishListInfo> t) {
                if (t.isSuccessful()) {
                    AccountService.getInstance().refreshWishList();

                    String message = isAdding ? "Add Wishlist " : "Remove Wishlist ";
                    if (t.getData().getMessage().equals("Success")) {
                        Toast.makeText(activity, message + "Success", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, t.getData().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any unsuccessful response, whatever its cause, gets the same generic
                    // connection toast.
                    Toast.makeText(activity, "Connect to service not success.", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Used only for audio items; each wishlist event shows a fixed toast and does not refresh
         * the wish list.
         */
        private ContentActionHandler.WishListListener libraryCallback = new ContentActionHandler.WishListListener() {

            @Override
            public void onAddWishList() {
                Toast.makeText(activity, "Remove Wishlist Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRemoveWishList() {
                Toast.makeText(activity, "Add Wishlist Success", Toast.LENGTH_SHORT).show();
            }
        };

        @Override
        public void addToWishlist(FeatureItemInfo item) {
            if ((TextUtils.isEmpty(item.getIssueCode()) && item.getContentType() == ContentType.MAGAZINE)
                    || item.getContentType() == ContentType.NEWSPAPER) {
                fetchLatestIssueCode(item, true, new ResultCallback<String>() {
                    @Override
                    public void onResult(String t) {
                        if (!TextUtils.isEmpty(t)) {
                            isAdding = true;
                            getPurchaseService(item).removeFromWishList(t, item.getContentType(), wishlistCallback);
                        }
                    }
                });
            } else {
                if (item.getContentType() == ContentType.AUDIO) {
                    // Audio issue codes must be decimal integers; Integer.parseInt throws
                    // NumberFormatException on anything else, including an empty code.
                    getPurchaseService(item).downloadAudioTrack(Integer.parseInt(item.getIssueCode()), libraryCallback);
                } else {
                    isAdding = true;
                    getPurchaseService(item).removeFromWishList(item.getIssueCode(), item.getContentType(), wishlistCallback);
                }
            }
        }

        /**
         * Shows a progress dialog first. Only for a logged-in profile is the widget URL handed to
         * LibraryAddHelper, with a long toast for success or failure.
         */
        public void addToLibrary(String urlWidget) {
            LoadingDialog dialog = new LoadingDialog(this.activity);
            dialog.show(false, activity.getString(R.string.adding_to_library));

            if (ClientMeService.getInstance().getProfileService().isLoggedIn()) {
                LibraryAddHelper libraryAddHelper = new LibraryAddHelper(this.activity);
                libraryAddHelper.addToLibrary(urlWidget, new AddToLibraryCallback() {
                    @Override
                    public void onFailure() {
                        Toast.makeText(activity, "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(activity, "Added to your library", Toast.LENGTH_LONG).show();
                    }
                });
            }

        }

        @Override
        public void openRead(FeatureItemInfo item) {
            // Runs the runner's rate action for this item.
            IssueActionRunner runner = new IssueActionRunner(activity, item.getIssueCode(), item.getIssueCode(), item.getContentType().getIntValue());
            runner.rate();
        }

        @Override
        public void removeFromWishlist(FeatureItemInfo item, int position) {
            if ((TextUtils.isEmpty(item.getIssueCode()) && item.getContentType() == ContentType.MAGAZINE)
                    || item.getContentType() == ContentType.NEWSPAPER) {
                fetchLatestIssueCode(item, true, new ResultCallback<String>() {
                    @Override
                    public void onResult(String t) {
                        if (!TextUtils.isEmpty(t)) {
                            isAdding = false;
                            getPurchaseService(item).addToWishList(t, item.getContentType(), wishlistCallback);
                        }
                    }
                });
            } else {
                if (item.getContentType() == ContentType.AUDIO) {
                    // Same parsing rule as the audio branch above: a non-numeric issue code throws
                    // before any request is sent.
                    getPurchaseService(item).downloadAudioBatch(Integer.parseInt(item.getIssueCode()), libraryCallback);
                } else {
                    isAdding = false;
                    getPurchaseService(item).addToWishList(item.getIssueCode(), item.getContentType(), wishlistCallback);
                }
            }
        }
    }
}
