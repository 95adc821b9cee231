/*
 * Shows one course's detail screen: it loads the course from the URL passed in the launching
 * intent, shows an intro video or a still preview, lists the course's chapters, and drives a
 * buy/open button. initLayout is the common entry point. It inflates the layout that fits the
 * orientation, tablet flag and fullscreen state, rebuilds the list adapters, and then either
 * requests the course or rebinds the cached skillLaneInfo. Tapping a chapter requests a streaming
 * URL and plays it. Entering or leaving fullscreen changes the requested orientation and rebuilds
 * the layout. The fields isPurchased and isCorporate, set by the loading and purchase paths,
 * decide both the button label and what a button click does.
 */
package melnevex.libv3.ui.skilllane;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.account.AccountManager;
import melnevex.lib.service.UrlService;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult;
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLanePartsInfoServiceV4;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.skilllane.SkillLanePlayerFragment;
import melnevex.lib.v3.skilllane.model.SkillLaneChapter;
import melnevex.libv3.R;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.playlist.SearchDialogFragment;
import melnevex.libv3.purchase.PurchaseFlow;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.test.LibraryHelper;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.custom.CustomLinearLayoutManager;
import melnevex.libv3.ui.skilllane.adapter.ChapterAdapter;
import melnevex.libv3.ui.skilllane.adapter.LandscapeAdapter;
import melnevex.libv3.ui.skilllane.adapter.PartsAdapter;
import melnevex.libv3.utilities.AudioUtils;
import app.config.FeatureFlags;
import common.util.callback.Callbacks.ResultCallback;

public class SkillLaneDetailActivity extends ObAppCompatActivity {

    /**
     * Intent extra keys. The first carries the course detail URL that loadSkillLaneDetail
     * requests. The second carries an optional screen title that replaces the default only when it
     * is non-empty.
     */
    public static final String LINK_URL_EXTRA = "LINK_URL_KEY";
    public static final String DETAIL_TITLE_EXTRA = "DETAIL_TITLE_KEY";
    /**
     * Set only by the player listener's toggle. While it is true and a player exists, setupViews
     * inflates the fullscreen layout, and list setup, binding and the configuration-change rebuild
     * are skipped.
     */
    private boolean isFullscreen;
    /**
     * Saved from the outgoing player in playVideo just before it is released, then applied by
     * onPlayerReady to the new player, so a replaced player resumes at the same position.
     */
    private int playbackPosition;
    /**
     * Copied from the feature flags in onCreate. Phones are locked to portrait. Only tablets get
     * the landscape layout with two lists and the display-height-based player size.
     */
    private boolean isTablet = false;
    /**
     * Refreshed by setupViews on every layout build. resolveOrientation maps every non-landscape
     * value to portrait, so this is only ever portrait or landscape.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Nullable
    private FrameLayout playerContainer;

    @Nullable
    private FrameLayout rootContainer;
    @Nullable
    private AspectRatioFrameLayout aspectRatioLayout;
    /**
     * Main list of the current layout. Its adapter is PartsAdapter in portrait and ChapterAdapter
     * in tablet landscape. The fullscreen layout does not look it up, so it keeps pointing at the
     * previous layout's list.
     */
    private RecyclerView recyclerView;
    @Nullable
    private CustomLinearLayoutManager layoutManager;
    /**
     * Portrait chapter list. A new instance is created on every non-fullscreen layout build that
     * is not tablet landscape, so any earlier contents are refilled by bindSkillLane and
     * loadChapters.
     */
    private PartsAdapter partsAdapter;
    /**
     * Created only for the tablet landscape layout, where it fills the main list.
     */
    private ChapterAdapter chapterAdapter;
    private ProgressBar progressBar;
    @Nullable
    private SkillLanePlayerFragment playerFragment;
    @Nullable
    private LoadingDialog loadingDialog;

    /**
     * Layout manager and list of the side column, which exists only in the tablet landscape
     * layout.
     */
    @Nullable
    private CustomLinearLayoutManager landscapeLayoutManager;
    @Nullable
    private RecyclerView landscapeRecyclerView;

    /**
     * Side-column adapter for tablet landscape. It is built with the value isCorporate has at
     * layout time, so a later corporate result reaches it only on the next layout build.
     */
    @Nullable
    private LandscapeAdapter landscapeAdapter;
    /**
     * Set to true when the detail URL, or the URL of the follow-up corporate request, contains
     * "corporate". No shown code sets it back to false. It picks the streaming request and the
     * access request, and it turns the button label into "open".
     */
    private boolean isCorporate;
    /**
     * True when showPreview fell back to the still image. Chapter playback then goes through
     * playVideo, which swaps the image for a new player, instead of feeding the existing player.
     */
    private boolean isPreviewImage;

    @Nullable
    private Toolbar toolbar;
    @Nullable
    private ImageView previewImage;
    @Nullable
    private ImageView backButton;
    @Nullable
    private ImageView moreButton;
    @Nullable
    private TextView titleView;
    @Nullable
    private LinearLayout buyButton;
    @Nullable
    private TextView buyText;

    /**
     * Starts as a string resource. It is shown in the toolbar title and passed to the adapters
     * together with the chapter list.
     */
    @Nullable
    private String title = "";

    /**
     * Written only by addToLibrary from the purchase check. It decides the button label and
     * whether a click opens the course or starts buying it.
     */
    private boolean isPurchased;

    /**
     * Stays null when the extra is missing. loadSkillLaneDetail then sends no request and only
     * shows a toast.
     */
    @Nullable
    private String linkUrl;

    /**
     * Delay before the tablet code re-reads the orientation after leaving fullscreen. The check
     * therefore runs in a later message rather than in the same step as the orientation request.
     */
    private final int POST_DELAY_MILLIS = 50;

    /**
     * The course last bound. Once it is set, initLayout rebinds it instead of requesting it again,
     * so rotations and fullscreen changes do not refetch the course.
     */
    @Nullable
    private SkillLaneInfoServiceV4 skillLaneInfo;

    /**
     * Handed to every new player fragment in playVideo. onBackPressed also calls it directly to
     * leave fullscreen.
     */
    @NonNull
    private SkillLanePlayerFragment.PlayerListener playerListener = new SkillLanePlayerFragment.PlayerListener() {

        @Override
        public void onPlayerReady(@NonNull SkillLanePlayerFragment playerFragment) {

            // Restores the position saved from the previous player. The first player starts at the
            // field's default of 0.
            playerFragment.seekTo(playbackPosition);
        }

        @Override
        public void onFullscreenToggle() {

            // Entering fullscreen forces landscape and rebuilds with the fullscreen layout.
            // Passing false skips setPlayerHeight for that layout.
            if (!isFullscreen) {
                isFullscreen = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                initLayout(false);
            } else {
                isFullscreen = false;
                // Leaving fullscreen on a tablet hands orientation back to the sensor. It rebuilds
                // the normal layout here only if the device is still landscape after the delay.
                // Phones are forced back to portrait, and this branch rebuilds nothing.
                if (isTablet) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Skips the rebuild if the activity is finishing by the time the
                            // delayed task runs.
                            if (!isFinishing() && queryOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                initLayout(true);
                            }
                        }
                    }, POST_DELAY_MILLIS);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        @Override
        public boolean isFullscreen() {

            return isFullscreen;
        }
    };

    /**
     * Chapter taps from every adapter come here. The chapter is turned into a streaming URL by one
     * of two requests, and all three branches handle the response the same way. A corporate course
     * with an account uses the corporate request when the profile is corporate. Every other case
     * uses the regular request, which also sends the user's numeric id.
     */
    @NonNull
    private ResultCallback<SkillLaneChapter> chapterSelectListener = new ResultCallback<SkillLaneChapter>() {

        @Override
        public void onResult(@NonNull final SkillLaneChapter chapter) {

            // Both an account on the profile and a corporate course are required before the
            // corporate-profile check is made. If either is missing, the regular request in the
            // last branch is used.
            if (ClientMeService.getInstance().getMe().getProfile().getAccount() != null && isCorporate) {
                if (ClientMeService.getInstance().getMe().getProfile().isCorporate()) {
                    // The dialog is cancelable (last argument true), so the user can close it
                    // before the response arrives.
                    final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                            "", getString(R.string.loading_message), false, true);
                    // Integer.parseInt throws NumberFormatException for a non-numeric chapter id.
                    // That happens after the dialog is shown and before any request is sent.
                    NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCorpSkillLaneStreamingUrl(ApiConstants.SKILLLANE_STREAMING_KEY,
                            chapter.getCourseId(),
                            Integer.parseInt(chapter.getId()),
                            new ApiCallback<SkillLaneChapterStreamingUrlResult>() {

                                @Override
                                public void onCachingBody(SkillLaneChapterStreamingUrlResult data) {

                                    progressDialog.dismiss();
                                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getFirstAvailableUrl())) {
                                        String videoUrl = data.getData().getFirstAvailableUrl();
                                        // In still-preview mode there is no player yet, so
                                        // playVideo creates one. Otherwise the existing player
                                        // takes the URL with false, unlike playVideo's true, and
                                        // is started with play().
                                        if (isPreviewImage) {
                                            playVideo(videoUrl, chapter.getName());
                                        } else {
                                            playerFragment.setVideoUrl(videoUrl, false);
                                            playerFragment.setTitle(chapter.getName());
                                            playerFragment.play();
                                        }
                                    } else {
                                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onComplete(SkillLaneChapterStreamingUrlResult data) {

                                    progressDialog.dismiss();
                                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getFirstAvailableUrl())) {
                                        String videoUrl = data.getData().getFirstAvailableUrl();
                                        if (isPreviewImage) {
                                            playVideo(videoUrl, chapter.getName());
                                        } else {
                                            playerFragment.setVideoUrl(videoUrl, false);
                                            playerFragment.setTitle(chapter.getName());
                                            playerFragment.play();
                                        }
                                    } else {
                                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(@NonNull ApiError error) {

                                    progressDialog.dismiss();
                                    Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onTokenExpired(@NonNull String newToken) {

                                }
                            });
                } else {
                    // The course is corporate but the profile is not, so the regular request is
                    // used with the user's numeric id.
                    final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                            "", getString(R.string.loading_message), false, true);
                    NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneStreamingUrl(ApiConstants.SKILLLANE_STREAMING_KEY,
                            chapter.getCourseId(),
                            Integer.parseInt(chapter.getId()),
                            ClientMeService.getInstance().getMe().getProfile().getToken().getMelnevexNumericId(),
                            new ApiCallback<SkillLaneChapterStreamingUrlResult>() {

                                @Override
                                public void onCachingBody(SkillLaneChapterStreamingUrlResult data) {

                                    progressDialog.dismiss();
                                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getFirstAvailableUrl())) {
                                        String videoUrl = data.getData().getFirstAvailableUrl();
                                        if (isPreviewImage) {
                                            playVideo(videoUrl, chapter.getName());
                                        } else {
                                            playerFragment.setVideoUrl(videoUrl, false);
                                            playerFragment.setTitle(chapter.getName());
                                            playerFragment.play();
                                        }
                                    } else {
                                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onComplete(SkillLaneChapterStreamingUrlResult data) {

                                    progressDialog.dismiss();
                                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getFirstAvailableUrl())) {
                                        String videoUrl = data.getData().getFirstAvailableUrl();
                                        if (isPreviewImage) {
                                            playVideo(videoUrl, chapter.getName());
                                        } else {
                                            playerFragment.setVideoUrl(videoUrl, false);
                                            playerFragment.setTitle(chapter.getName());
                                            playerFragment.play();
                                        }
                                    } else {
                                        Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(@NonNull ApiError error) {

                                    progressDialog.dismiss();
                                    Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onTokenExpired(@NonNull String newToken) {

                                }
                            });
                }
            } else {
                // Used for non-corporate courses and for profiles without an account. The response
                // handling matches the branches above.
                final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                        "", getString(R.string.loading_message), false, true);
                NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneStreamingUrl(ApiConstants.SKILLLANE_STREAMING_KEY,
                        chapter.getCourseId(),
                        Integer.parseInt(chapter.getId()),
                        ClientMeService.getInstance().getMe().getProfile().getToken().getMelnevexNumericId(),
                        new ApiCallback<SkillLaneChapterStreamingUrlResult>() {

                            @Override
                            public void onCachingBody(SkillLaneChapterStreamingUrlResult data) {

                                progressDialog.dismiss();
                                if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getFirstAvailableUrl())) {
                                    String videoUrl = data.getData().getFirstAvailableUrl();
                                    if (isPreviewImage) {
                                        playVideo(videoUrl, chapter.getName());
                                    } else {
                                        playerFragment.setVideoUrl(videoUrl, false);
                                        playerFragment.setTitle(chapter.getName());
                                        playerFragment.play();
                                    }
                                } else {
                                    Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onComplete(SkillLaneChapterStreamingUrlResult data) {

                                progressDialog.dismiss();
                                if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getFirstAvailableUrl())) {
                                    String videoUrl = data.getData().getFirstAvailableUrl();
                                    if (isPreviewImage) {
                                        playVideo(videoUrl, chapter.getName());
                                    } else {
                                        playerFragment.setVideoUrl(videoUrl, false);
                                        playerFragment.setTitle(chapter.getName());
                                        playerFragment.play();
                                    }
                                } else {
                                    Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(@NonNull ApiError error) {

                                progressDialog.dismiss();
                                Toast.makeText(SkillLaneDetailActivity.this, "Empty link url", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onTokenExpired(@NonNull String newToken) {

                            }
                        });
            }
        }
    };

    /**
     * Shows the blocking processing dialog and runs the purchase flow for this course. Success and
     * already-owned both recompute the purchase flag, relabel the button, and click it, so the
     * button handler runs with the refreshed flag.
     */
    private void purchaseSkillLane() {
        showLoadingDialog();
        new PurchaseFlow(SkillLaneDetailActivity.this, new PurchaseFlow.PurchaseResultListener() {

            @Override
            public void onError(PurchaseFlow.PurchaseError error) {

                dismissLoadingDialog();
                // Every error closes the processing dialog first, whatever the case.
                switch (error) {
                    // Already owning the course is handled like a success. The course the server
                    // holds for the user goes into the local library, the purchase flag and label
                    // are refreshed, and the buy button is clicked again so its handler opens the
                    // course.
                    case ALREADY_PURCHASE:
                        LibraryHelper.addLibraryItem(SkillLaneDetailActivity.this, libraryEntry(skillLaneInfo), AccountManager.getInstance().getUserId());
                        SettingManager.getInstance().getSettings().refresh(false, false);
                        addToLibrary(skillLaneInfo);
                        updateBuyButton();
                        buyButton.callOnClick();
                        return;
                    // Reports a course that has no price, using a fixed message.
                    case NO_PRICE:
                        DialogHelper.showMessage(SkillLaneDetailActivity.this, "There's no price for this book", 1);
                        return;
                    // Marks the user logged out and falls through to the default return. Other
                    // errors only close the dialog.
                    case UNAUTHORIZED:
                        SettingManager.getInstance().getSettings().setLoggedIn(false);
                    default:
                        return;
                }
            }

            @Override
            public void onSuccess() {

                dismissLoadingDialog();
                addToLibrary(skillLaneInfo);
                updateBuyButton();
                // Runs the listener set in setupViews. If the course now counts as purchased, that
                // click requests access instead of buying again.
                buyButton.callOnClick();
            }
        }).requestPurchase(new PurchaseRequest(skillLaneInfo), ContentType.SKILLLANE);
    }

    /** The course as an entry of the user's library. */
    private UserLibraryInfo libraryEntry(SkillLaneInfoServiceV4 course) {
        // Only the id, name, cover URL and item type are filled in. Every other field keeps its
        // default.
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(course.getId());
        info.setMagazineName(course.getName());
        info.setCoverUrl(course.getPreviewImage());
        info.setItemType(UserLibraryInfo.ITEM_TYPE_SKILLLANE);
        return info;
    }

    /**
     * Despite its name, this only recomputes isPurchased from the purchase check for the course
     * id. A null course, or an exception from the check, leaves the previous value in place.
     */
    private void addToLibrary(@Nullable SkillLaneInfoServiceV4 skillLaneInfo) {

        if (skillLaneInfo != null) {
            try {
                isPurchased = AudioUtils.getInstance().checkPurchased(SkillLaneDetailActivity.this, ContentType.SKILLLANE.getIntValue(), skillLaneInfo.getId());
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    private void showPreview(@Nullable SkillLaneInfoServiceV4 skillLaneInfo) {

        if (skillLaneInfo == null) {
            return;
        }
        // The intro video plays unless the course disables the intro or has no preview video. In
        // either of those cases, the player is hidden and the preview image is shown and loaded
        // with Glide.
        if (!skillLaneInfo.isDisableIntro() && !TextUtils.isEmpty(skillLaneInfo.getPreviewVideo())) {
            isPreviewImage = false;
            playVideo(skillLaneInfo.getPreviewVideo(), skillLaneInfo.getName());
        } else {
            isPreviewImage = true;
            playerContainer.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            // The height is set before the image loads, so the image view takes the player's 16:9
            // size.
            setPreviewHeight();
            Glide.with(this)
                    .load(skillLaneInfo.getPreviewImage())
                    .into(previewImage);
        }
    }

    private void dismissLoadingDialog() {

        // Safe to call when no dialog was ever created or the dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Requests the course detail and treats a cached body and a completed response the same way.
     * If the local library has no unexpired entry for the course and the URL is not corporate, a
     * second request asks for the corporate version of the course. A successful response to that
     * request replaces the data and marks the course corporate. If it fails, the first response is
     * used.
     */
    private void loadSkillLaneDetail() {

        if (!TextUtils.isEmpty(linkUrl)) {
            setLoading(true);
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(linkUrl, new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {

                @Override
                public void onCachingBody(DetailSkillLaneRequestResultServiceV4 result) {

                    setLoading(false);
                    // The corporate flag comes from a plain substring test on the URL.
                    if (linkUrl.contains("corporate")) {
                        isCorporate = true;
                    }
                    if (result != null && result.getData() != null) {
                        // The screen view is tracked only for responses that carry data. A null
                        // result or missing data binds nothing.
                        trackScreenView(result);
                        // This local variable shadows the field. It only decides whether to try
                        // the corporate URL. The field itself is set afterwards by addToLibrary.
                        boolean isPurchased = false;
                        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(SkillLaneDetailActivity.this,
                                AccountManager.getInstance().getUserId()).getUserLibraryInfo(result.getData().getId());

                        // An expired library entry counts as not held, so the corporate version is
                        // still tried.
                        if (userLibraryInfo != null && !userLibraryInfo.isExpired()) {
                            isPurchased = true;
                        }

                        if (!isPurchased && !linkUrl.contains("corporate")) {
                            boolean corporateEnabled = UrlService.corporateEnabled;
                            // The corporate detail URL is built from the app id and the course id
                            // of the first response.
                            final String corporateUrl = "https://corporate.courses.example/app/" + AppConfig.getInstance().getAppId()
                                    + "/course/" + result.getData().getId();
                            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(corporateUrl,
                                    new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {

                                        @Override
                                        public void onCachingBody(DetailSkillLaneRequestResultServiceV4 result) {

                                            // The built URL always contains the marker, so a
                                            // successful second response always marks the course
                                            // as corporate.
                                            if (corporateUrl.contains("corporate")) {
                                                isCorporate = true;
                                            }
                                            // The order matters. The binding step relabels the
                                            // button with the old flag, then addToLibrary
                                            // recomputes the flag, and the final updateBuyButton
                                            // shows the new label.
                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }

                                        @Override
                                        public void onComplete(DetailSkillLaneRequestResultServiceV4 result) {

                                            if (corporateUrl.contains("corporate")) {
                                                isCorporate = true;
                                            }
                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }

                                        @Override
                                        public void onError(@NonNull ApiError apiError) {

                                            // If the corporate request fails, the first response's
                                            // data is bound instead, and isCorporate keeps
                                            // whatever the first URL gave.
                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }

                                        @Override
                                        public void onTokenExpired(@NonNull String newToken) {

                                        }
                                    });
                        } else {
                            // Courses already held in the library, and corporate URLs, bind the
                            // first response directly.
                            skillLaneInfo = result.getData();
                            bindSkillLane(skillLaneInfo);
                            addToLibrary(skillLaneInfo);
                            updateBuyButton();
                        }
                    }
                }

                @Override
                public void onError(@NonNull ApiError apiError) {
                    // A failed detail request only hides the spinner, and skillLaneInfo stays
                    // null. The next initLayout tries again.
                    setLoading(false);
                }

                @Override
                public void onTokenExpired(@NonNull String newToken) {
                }

                @Override
                public void onComplete(DetailSkillLaneRequestResultServiceV4 result) {

                    // Repeats the cached-body handling for the completed response.
                    setLoading(false);
                    if (linkUrl.contains("corporate")) {
                        isCorporate = true;
                    }
                    if (result != null && result.getData() != null) {
                        trackScreenView(result);
                        boolean isPurchased = false;
                        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.getInstance(SkillLaneDetailActivity.this,
                                AccountManager.getInstance().getUserId()).getUserLibraryInfo(result.getData().getId());

                        if (userLibraryInfo != null && !userLibraryInfo.isExpired()) {
                            isPurchased = true;
                        }

                        if (!isPurchased && !linkUrl.contains("corporate")) {
                            boolean corporateEnabled = UrlService.corporateEnabled;
                            final String corporateUrl = "https://corporate.courses.example/app/" + AppConfig.getInstance().getAppId()
                                    + "/course/" + result.getData().getId();
                            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneDetail(corporateUrl,
                                    new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {

                                        @Override
                                        public void onCachingBody(DetailSkillLaneRequestResultServiceV4 result) {

                                            if (corporateUrl.contains("corporate")) {
                                                isCorporate = true;
                                            }
                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }

                                        @Override
                                        public void onComplete(DetailSkillLaneRequestResultServiceV4 result) {

                                            if (corporateUrl.contains("corporate")) {
                                                isCorporate = true;
                                            }
                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }

                                        @Override
                                        public void onError(@NonNull ApiError apiError) {

                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }

                                        // Unlike the cached-body branch, token expiry on the
                                        // second request here also falls back to binding the first
                                        // response.
                                        @Override
                                        public void onTokenExpired(@NonNull String newToken) {

                                            skillLaneInfo = result.getData();
                                            bindSkillLane(skillLaneInfo);
                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }
                                    });
                        } else {
                            skillLaneInfo = result.getData();
                            bindSkillLane(skillLaneInfo);
                            addToLibrary(skillLaneInfo);
                            updateBuyButton();
                        }
                    }
                }
            });
        } else {
            // Without a URL there is no request. The event is logged and a generic toast is shown.
            LogUtil.log(getClass().getName(), "URL Not found");
            Toast.makeText(SkillLaneDetailActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps every orientation other than landscape, including undefined, to portrait. setupViews
     * stores the result in currentOrientation.
     */
    private int resolveOrientation() {

        int orientation = getResources().getConfiguration().orientation;
        return orientation != Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : orientation;
    }

    /**
     * Uses the same mapping as resolveOrientation. The delayed tablet check reads it after leaving
     * fullscreen.
     */
    private int queryOrientation() {

        int orientation = getResources().getConfiguration().orientation;
        return orientation != Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : orientation;
    }

    private void setupRecyclerViews() {

        // With a player in fullscreen the lists are left as they are, because the fullscreen
        // layout has none. In every other case, fresh layout managers and adapters replace the old
        // ones.
        if (playerFragment == null || !isFullscreen) {
            layoutManager = new CustomLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // Tablet landscape gets the side-column adapter plus ChapterAdapter in the main list.
            // Every other layout gets PartsAdapter in the main list.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && isTablet) {
                landscapeLayoutManager = new CustomLinearLayoutManager(this);
                landscapeRecyclerView.setLayoutManager(landscapeLayoutManager);
                landscapeAdapter = new LandscapeAdapter(this, isCorporate);
                landscapeRecyclerView.setAdapter(landscapeAdapter);

                chapterAdapter = new ChapterAdapter(this);
                recyclerView.setAdapter(chapterAdapter);
            } else {
                partsAdapter = new PartsAdapter(this);
                recyclerView.setAdapter(partsAdapter);
            }
        }
    }

    /**
     * Always builds a new player fragment for the given video. The old player's position is saved
     * and the old player is released first. The still preview is hidden in favor of the player
     * container.
     */
    private void playVideo(@Nullable String videoUrl, @Nullable String videoTitle) {

        previewImage.setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        if (playerFragment != null) {
            playbackPosition = playerFragment.getPosition();
            playerFragment.release();
            playerFragment = null;
        }
        playerFragment = SkillLanePlayerFragment.newInstance();
        playerFragment.setPlayerListener(playerListener);
        playerFragment.setTitle(videoTitle);
        // If the fragment is already attached, it is removed within the same transaction before
        // the replace.
        boolean isAdded = playerFragment.isAdded();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAdded) {
            transaction.remove(playerFragment);
        }
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, at the cost of the transaction not being restored with that state.
        transaction.replace(playerContainer.getId(), playerFragment).commitAllowingStateLoss();

        if (!TextUtils.isEmpty(videoUrl)) {
            // Any value without "http" gets the https: scheme prefixed, so a value starting with
            // // becomes a full https URL. An empty URL leaves the player without a source.
            if (!videoUrl.contains("http")) {
                videoUrl = "https:" + videoUrl;
            }
            playerFragment.setVideoUrl(videoUrl, true);
        }
    }

    /**
     * Empties the root container and inflates one of three layouts. The fullscreen layout skips
     * the lookups for the lists, toolbar and buttons, so those fields keep referring to the
     * previous layout's views. The aspect layout, player container and progress bar are looked up
     * in every case.
     */
    private void setupViews() {

        currentOrientation = resolveOrientation();
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        rootContainer.removeAllViews();

        View rootView;
        if (playerFragment != null && isFullscreen) {
            rootView = getLayoutInflater().inflate(R.layout.skill_lane_detail_fullscreen, null);
        } else {
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && isTablet) {
                rootView = getLayoutInflater().inflate(R.layout.activity_skill_lane_detail_tablet_landscape, null);
                landscapeRecyclerView = (RecyclerView) rootView.findViewById(R.id.landscape_recycler_view);
            } else {
                rootView = getLayoutInflater().inflate(R.layout.skill_lane_detail_portrait, null);
            }
            // If inflation gives no view, nothing is added and the player fields keep their old
            // views.
            if (rootView == null) {
                return;
            }

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            previewImage = (ImageView) rootView.findViewById(R.id.preview_image);

            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

            buyButton = (LinearLayout) rootView.findViewById(R.id.buy_button);
            buyText = (TextView) rootView.findViewById(R.id.buy_text);

            titleView = (TextView) rootView.findViewById(R.id.title_text);

            backButton = (ImageView) rootView.findViewById(R.id.back_button);
            moreButton = (ImageView) rootView.findViewById(R.id.more_button);

            // Shows the default title or the one from the intent extra.
            titleView.setText(title);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });

            // The more button opens the search dialog with an empty fragment tag.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SearchDialogFragment searchDialogFragment = new SearchDialogFragment();
                    searchDialogFragment.show(getSupportFragmentManager(), "");
                }
            });

            // Logged-in users follow a decision tree. Purchased courses request access, corporate
            // courses through the corporate request. Unpurchased free courses use corporate access
            // or the purchase flow. Unpurchased paid courses use corporate access or the price
            // dialog. Every non-purchased branch reads skillLaneInfo, so the course must already
            // be loaded.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ClientMeService.getInstance().getMe().isLoggedIn()) {
                        if (isPurchased) {
                            // The corporate access result only closes the dialog and plays nothing
                            // here.
                            if (isCorporate) {
                                final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                                        "", getApplication().getString(R.string.loading_message), false, true);
                                AudioUtils.getInstance().requestCorporateAccess(skillLaneInfo, SkillLaneDetailActivity.this, new ResultCallback<Boolean>() {

                                    @Override
                                    public void onResult(@NonNull Boolean isCorporateAccess) {

                                        progressDialog.dismiss();
                                    }
                                });
                            } else {
                                final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                                        "", getApplication().getString(R.string.loading_message), false, true);
                                // Non-corporate owned courses ask for access by course id and
                                // name. The callback's boolean decides whether the first lesson
                                // plays.
                                AudioUtils.getInstance().requestPurchaseAccess(skillLaneInfo.getId(),
                                        skillLaneInfo.getName(),
                                        SkillLaneDetailActivity.this,
                                        new ResultCallback<Boolean>() {

                                            @Override
                                            public void onResult(@NonNull Boolean isCorporateAccess) {

                                                progressDialog.dismiss();
                                                // A held course starts with its first lesson, as a lesson tap plays it;
                                                // a course without lessons plays nothing.
                                                if (isCorporateAccess && skillLaneInfo.getParts() != null && skillLaneInfo.getParts().size() > 0
                                                        && skillLaneInfo.getParts().get(0).getChapters().size() > 0) {
                                                    chapterSelectListener.onResult(skillLaneInfo.getParts().get(0).getChapters().get(0));
                                                }
                                            }
                                        });
                            }
                        } else {
                            // A free non-corporate course goes through the purchase flow, so even
                            // a free course is acquired before it can be opened.
                            if (skillLaneInfo.isFree()) {
                                if (isCorporate) {
                                    final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                                            "", getApplication().getString(R.string.loading_message), false, true);
                                    AudioUtils.getInstance().requestCorporateAccess(skillLaneInfo, SkillLaneDetailActivity.this, new ResultCallback<Boolean>() {

                                        @Override
                                        public void onResult(@NonNull Boolean isCorporateAccess) {

                                            progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    purchaseSkillLane();
                                }
                            } else {
                                if (isCorporate) {
                                    final ProgressDialog progressDialog = ProgressDialog.show(SkillLaneDetailActivity.this,
                                            "", getApplication().getString(R.string.loading_message), false, true);
                                    AudioUtils.getInstance().requestCorporateAccess(skillLaneInfo, SkillLaneDetailActivity.this, new ResultCallback<Boolean>() {

                                        @Override
                                        public void onResult(@NonNull Boolean isCorporateAccess) {

                                            progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    // A completed purchase from this dialog refreshes the flag and
                                    // the label, but unlike the purchase flow it does not click
                                    // the button to open the course.
                                    PurchaseDialog dialog = new PurchaseDialog(new PurchaseRequest(skillLaneInfo), SkillLaneDetailActivity.this) {

                                        @Override
                                        public void onPurchaseCompleted() {

                                            addToLibrary(skillLaneInfo);
                                            updateBuyButton();
                                        }
                                    };
                                    dialog.show(getSupportFragmentManager());
                                }
                            }
                        }
                    } else {
                        // Logged-out users leave the screen, and the stored login flag is cleared.
                        finish();
                        SettingManager.getInstance().getSettings().setLoggedIn(false);
                    }
                }
            });
        }

        // These views exist in all three layouts. The player sizing and the spinner depend on
        // them.
        aspectRatioLayout = (AspectRatioFrameLayout) rootView.findViewById(R.id.aspect_ratio_layout);
        playerContainer = (FrameLayout) rootView.findViewById(R.id.player_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        rootContainer.addView(rootView);
    }

    /**
     * Label rules: purchased, or corporate, shows "open"; free and non-corporate shows "free";
     * otherwise the price between a prefix and a suffix. For example, a paid, non-corporate course
     * priced 199 shows prefix + "199" + suffix. Unless the course is purchased, skillLaneInfo must
     * not be null.
     */
    private void updateBuyButton() {

        if (isPurchased) {
            buyText.setText(getResources().getString(R.string.buy_button_open));
        } else {
            if (skillLaneInfo.isFree()) {
                if (isCorporate) {
                    buyText.setText(getResources().getString(R.string.buy_button_open));
                } else {
                    buyText.setText(getResources().getString(R.string.buy_button_free));
                }
            } else {
                if (isCorporate) {
                    buyText.setText(getResources().getString(R.string.buy_button_open));
                } else {
                    String price = getResources().getString(R.string.price_prefix)
                            + skillLaneInfo.getPrice() + getResources().getString(R.string.price_suffix);
                    // Phones switch the label to the smaller price text size. Tablets keep the
                    // size from the layout.
                    if (!isTablet) {
                        buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.price_text_size));
                    }
                    buyText.setText(price);
                }
            }
        }
    }

    /**
     * Flattens the course's parts into one chapter list in part order on a background thread, then
     * hands it to the adapters on the main thread. For example, part A with two chapters and part
     * B with three give five chapters, A's first. A course with no parts starts no task.
     */
    private void loadChapters(@NonNull SkillLaneInfoServiceV4 v4) {

        if (v4.getParts() != null && v4.getParts().size() > 0) {

            final List<SkillLanePartsInfoServiceV4> parts = new ArrayList<>();
            // The part list is copied, but the chapter objects are shared, so the stamping below
            // changes the course's own chapters.
            parts.addAll(v4.getParts());
            final List<SkillLaneChapter> chapters = new ArrayList<>();

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {

                    for (SkillLanePartsInfoServiceV4 part : parts) {
                        for (SkillLaneChapter chapter : part.getChapters()) {
                            // Each chapter is stamped with its part id, course id and part name.
                            // The chapter tap handler later reads the course id from it.
                            chapter.setPartId(part.getId());
                            chapter.setCourseId(part.getCourseID());
                            chapter.setPartName(part.getName());
                        }
                        chapters.addAll(part.getChapters());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    super.onPostExecute(aVoid);
                    // An empty result leaves the adapters untouched.
                    if (chapters.size() > 0) {
                        // On phones the parts adapter is filled here and, since phones are
                        // portrait, filled again in the else branch below. In tablet landscape the
                        // side-column adapter gets the list.
                        if (!isTablet) {
                            partsAdapter.setChapters(chapters, title);
                            partsAdapter.setListener(chapterSelectListener);
                            partsAdapter.notifyDataChanged();
                        }
                        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            landscapeAdapter.setChapters(chapters, title);
                            landscapeAdapter.setListener(chapterSelectListener);
                            landscapeAdapter.notifyDataChanged();
                        } else {
                            partsAdapter.setChapters(chapters, title);
                            partsAdapter.setListener(chapterSelectListener);
                            partsAdapter.notifyDataChanged();
                        }
                    }
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * The order is required. Views come first, then the optional player height, then fresh
     * adapters, and finally loading or binding, which writes into those adapters.
     */
    private void initLayout(boolean isNotFullScreen) {

        setupViews();
        if (isNotFullScreen) {
            setPlayerHeight();
        }
        setupRecyclerViews();

        // A missing course triggers a request. A cached one is bound at once, without going to the
        // network.
        if (skillLaneInfo == null) {
            loadSkillLaneDetail();
        } else {
            bindSkillLane(skillLaneInfo);
        }
    }

    private void setPreviewHeight() {

        // An aspect ratio of 1.77 is close to 16:9. The explicit height comes from
        // getPlayerHeight.
        aspectRatioLayout.setAspectRatio(1.77f);
        previewImage.getLayoutParams().height = getPlayerHeight();
    }

    private void setPlayerHeight() {

        aspectRatioLayout.setAspectRatio(1.77f);
        playerContainer.getLayoutParams().height = getPlayerHeight();
    }

    /**
     * Sends one screen view under the activity's screen name. Custom dimensions 6, 8 and 12 carry
     * "video", the course id and the course name, and an empty or null id or name is sent as "".
     */
    private void trackScreenView(@NonNull DetailSkillLaneRequestResultServiceV4 result) {

        String courseId;
        if (TextUtils.isEmpty(result.getData().getId())) {
            courseId = "";
        } else {
            courseId = result.getData().getId();
        }

        String courseName;
        if (TextUtils.isEmpty(result.getData().getName())) {
            courseName = "";
        } else {
            courseName = result.getData().getName();
        }

        Tracker tracker = ((AnalyticsApplication) SkillLaneDetailActivity.this.getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(getGoogleAnalyticsScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(6, "video")
                .setCustomDimension(8, courseId)
                .setCustomDimension(12, courseName).build());
    }

    /**
     * The preview is always refreshed. Adapter binding, relabeling and chapter loading are skipped
     * while a player is fullscreen.
     */
    private void bindSkillLane(SkillLaneInfoServiceV4 v4) {

        showPreview(v4);

        if (playerFragment == null || !isFullscreen) {
            // On phones PartsAdapter is bound here, and again by the portrait branch below.
            if (!isTablet) {
                partsAdapter.bindSkillLane(v4, isCorporate);
                updateBuyButton();
                partsAdapter.notifyDataChanged();
            }

            // In landscape both the main-list and side-column adapters get the course. This
            // requires the tablet landscape layout that created them.
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                chapterAdapter.bindSkillLane(v4, isCorporate);
                landscapeAdapter.bindSkillLaneInfo(v4);
                updateBuyButton();
                chapterAdapter.notifyDataChanged();
            } else {
                partsAdapter.bindSkillLane(v4, isCorporate);
                updateBuyButton();
                partsAdapter.notifyDataChanged();
            }

            loadChapters(v4);
        }
    }

    private void setLoading(boolean isLoading) {

        try {
            // Any exception while toggling the spinner is swallowed, so loading callbacks never
            // fail because of it.
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    private void showLoadingDialog() {

        // Closes any earlier dialog first, so at most one processing dialog is shown.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(SkillLaneDetailActivity.this);
        loadingDialog.show(false, getString(R.string.purchase_processing));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is posted as event 16 with the activity, request code, result code
        // and intent, in that order.
        List<Object> objects = new ArrayList<>();
        objects.add(SkillLaneDetailActivity.this);
        objects.add(requestCode);
        objects.add(resultCode);
        objects.add(data);
        AnalyticsNotifier.getInstance().post(new AnalyticEvent(16, objects));
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {

        // trackScreenView reports this screen under this name.
        return "shop-detail";
    }

    @Override
    public void onBackPressed() {

        // Back first leaves fullscreen through the same toggle the player uses, and only a second
        // press closes the screen.
        if (isFullscreen) {
            playerListener.onFullscreenToggle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // The label is refreshed against the current views before the rebuild, and the rebuild
        // relabels it again through binding. A fullscreen player keeps its layout.
        updateBuyButton();
        if (playerFragment == null || !isFullscreen) {
            initLayout(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The config is initialized before the content view is set and before the layout is built.
        AppConfig.getInstance().initialize(this);
        // Provides the root container that setupViews empties and fills.
        setContentView(R.layout.activity_skill_lane_detail);
        isTablet = FeatureFlags.isTablet;
        title = getString(R.string.default_detail_title);
        // If reading the extras throws, linkUrl stays null and the title keeps its default, so
        // loading ends in the no-URL toast.
        try {
            linkUrl = getIntent().getStringExtra(LINK_URL_EXTRA);
            if (!TextUtils.isEmpty(getIntent().getStringExtra(DETAIL_TITLE_EXTRA))) {
                title = getIntent().getStringExtra(DETAIL_TITLE_EXTRA);
            }
        } catch (Exception e) {
            //not found link url
        }

        // Only phones are pinned to portrait. Tablets follow the sensor.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initLayout(true);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // The config is initialized again each time the activity becomes visible.
        AppConfig.getInstance().initialize(this);
    }

    @Override
    protected void restoreCore() {

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public int getPlayerHeight() {

        // The player height is 9/16 of the display width, or of the display height on a tablet in
        // landscape. With integer division, a width of 1080 gives 9720 / 16 = 607, and a height of
        // 1600 gives 900.
        return (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && isTablet) ?
                getDisplayHeight(this) * 9 / 16 : getDisplayWidth(this) * 9 / 16;
    }

    public int getDisplayHeight(@NonNull Context context) {

        // Reads the default display's size through the window manager, in pixels.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public int getDisplayWidth(@NonNull Context context) {

        // Same lookup as getDisplayHeight, returning the x size instead.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
