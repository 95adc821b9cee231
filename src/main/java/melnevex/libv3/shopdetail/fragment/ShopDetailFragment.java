/*
 * Shows a shop product page for a book, a magazine or newspaper issue, or an audio title, either
 * as a child fragment or as a frameless dialog. A factory stores the content type and issue code
 * in the arguments and the already-loaded detail object in a field. onActivityCreated renders
 * whichever detail object is set by filling child containers with header, status, info,
 * other-issues, follow, footer and review fragments. Rendering then starts purchase-option,
 * subscription, review and rating requests whose results go into the header fragment and, when
 * reviews exist, the review list. Header and other-issue callbacks call reloadIssue, which
 * rewrites the issue code argument and fetches the detail again, while a bottom purchase bar stays
 * hidden until onDetailReady, then slides with scrolling and on tap asks the header to start
 * reading.
 */
package melnevex.libv3.shopdetail.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.CollectionUtils;
import com.pelteno.insider.Insider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import melnevex.lib.account.AccountManager;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.flags.Flags;
import melnevex.lib.format.ContentType2;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.magazine.buffet.BuffetCodes;
import melnevex.libv3.purchase.PurchaseOptionsLoader;
import melnevex.libv3.listener.DetailCallback;
import melnevex.libv3.screen.shop.product.detail.audio.info.AudioInfoFragment;
import melnevex.libv3.screen.shop.product.detail.audio.info.model.AudioInfoModel;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.DetailFooterFragment;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.model.BookFooterModel;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.model.MagazineFooterModel;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.review.ReviewListFragment;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.review.item.DetailReviewItem;
import melnevex.libv3.screen.shop.product.detail.publication.bottom.review.item.ReviewItem;
import melnevex.libv3.ui.follow.FollowListFragment;
import melnevex.libv3.ui.screen.detail.header.section.follow.model.FollowItem;
import melnevex.libv3.ui.freemium.HeaderDetailFragment;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.AudioHeaderModel;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.BookHeaderModel;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.HeaderDetailModel;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.MagazineHeaderModel;
import melnevex.libv3.screen.shop.product.detail.publication.info.DetailInfoFragment;
import melnevex.libv3.screen.shop.product.detail.publication.info.model.BookInfoModel;
import melnevex.libv3.screen.shop.product.detail.publication.info.model.MagazineInfoModel;
import melnevex.libv3.screen.shop.product.detail.publication.status.DetailStatusFragment;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsInfo;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson.AudioDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailPrimaryCategory;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailPublisher;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailSecondaryCategory;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPrimaryCategory;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailPublisher;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailSecondaryCategory;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewInfo;
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.custom.CustomNestedScrollView;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.OtherIssueFragment;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.OtherIssueItem;
import melnevex.libv3.utilities.ActionBarHelper;
import melnevex.libv3.utilities.AudioUtils;
import org.jetbrains.annotations.NotNull;
import logging.LogUtil;
import androidx.collection.ArrayMap;
import androidx.appcompat.app.ActionBar;
import common.util.callback.Callbacks.ResultCallback;

/**
 * Each interface has one job here: the scroll listener slides the purchase bar, DetailCallback
 * delivers onDetailReady from the header fragment, and the click listener handles taps on the
 * purchase bar only.
 */
public class ShopDetailFragment extends AnalyticFragment implements NestedScrollView.OnScrollChangeListener, DetailCallback, View.OnClickListener {


    /**
     * Argument keys shared by the three factories (writers), getContentType and getIssueCode
     * (readers), and reloadIssue, which overwrites the issue code in place so later loads fetch
     * the new issue.
     */
    protected final static String detailTypeKey = "ARG_KEY_DETAIL_TYPE";
    protected final static String issueCodeKey = "ARG_KEY_ISSUECODE";
    /**
     * Raw content type value read in onCreate, defaulting to the magazine value when the key is
     * absent; it only chooses the purchase bar label.
     */
    protected int detailType;

    /**
     * At most one of the three detail fields is filled by a factory before the fragment is
     * attached, and the matching show method stores it again on every render. onActivityCreated
     * checks book first, then magazine, then audio.
     */
    protected BookDetailInfo bookInfo;
    protected MagazineDetailInfo magazineInfo;
    private AudioDetailInfo audioInfo;

    /**
     * Created anew by every show method before any request starts, so price, subscription and
     * rating callbacks always write into the header of the latest render.
     */
    protected HeaderDetailFragment headerView;
    /**
     * Assigned only when a review request returns at least one review; until then it stays null,
     * which is why the rating loaders come in plain and WithUpdate pairs.
     */
    protected ReviewListFragment reviewFragment;
    /**
     * Its scroll changes drive the bar animation once showPurchaseBar registers this fragment as
     * listener.
     */
    protected CustomNestedScrollView scrollView;

    protected LinearLayout purchaseBar;
    protected TextView actionText;

    /**
     * Reference for the bar's vertical position: animateBottomBar places the bar relative to this
     * container's bottom edge.
     */
    private RelativeLayout infoContainer;

    /**
     * Filled as a side effect of the create*Header methods and then passed to
     * DetailStatusFragment, so a header must be created before the status fragment in each show
     * method.
     */
    protected HeaderDetailModel headerData;
    /**
     * Built in onCreate only when arguments exist; loadPurchasePrice and loadSubscriptionPrices
     * need it to be non-null.
     */
    private PurchaseOptionsLoader purchaseService;

    private ArrayList<DetailOtherIssueInfo> otherIssues = new ArrayList<>();

    /**
     * Log tag used when a review request fails.
     */
    private final String tag = LogUtil.tag(ShopDetailFragment.class);

    public ShopDetailFragment() {
    }


    /**
     * Moves the view by its y coordinate and never changes its visibility. Showing puts the bar's
     * top one bar height above the container's bottom; hiding puts it one bar height below. With a
     * container bottom of 1800 and a bar height of 150, the bar goes to y=1650 when shown and to
     * y=1950 when hidden. barShown makes repeated calls in the same direction do nothing.
     */
    protected void animateBottomBar(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            if (!barShown) {
                barShown = true;
                float newY = infoContainer.getBottom() - view.getHeight();
                view.animate().y(newY).start();
            }
        } else {
            if (barShown) {
                barShown = false;
                float newY = infoContainer.getBottom() + view.getHeight();
                view.animate().y(newY).start();
            }
        }
    }

    /**
     * Leaves barShown unchanged, so a later showPurchaseBar brings back a bar that the scroll
     * logic still counts as shown. Clicks are disabled as well as hiding the bar, so a tap cannot
     * reach readNow before the header is ready.
     */
    protected void hidePurchaseBar() {
        this.purchaseBar.setVisibility(View.GONE);
        this.scrollView.resetScrollState();
        this.purchaseBar.setClickable(false);
        this.purchaseBar.setEnabled(false);
    }

    /**
     * Registers the scroll and click listeners only here, so scroll-driven sliding and taps start
     * after onDetailReady and not when the view is first built.
     */
    protected void showPurchaseBar() {
        this.purchaseBar.setVisibility(View.VISIBLE);
        this.updatePurchaseLabel(detailType);

        this.scrollView.setOnScrollChangeListener(this);
        this.purchaseBar.setOnClickListener(this);
        this.purchaseBar.setClickable(true);
        this.purchaseBar.setEnabled(true);
    }

    public AudioDetailInfo getAudioInfo() {
        return audioInfo;
    }

    public BookDetailInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * Builds follow-list entries in a fixed order: publisher, then each author, then primary and
     * secondary category. The last argument tags each entry's kind: 1 for publisher, 2 for author,
     * 3 for primary category, 4 for secondary category. Missing parts are skipped, so a book with
     * none of them gives an empty list.
     */
    private List<FollowItem> buildBookLinks(BookDetailInfo info) {
        List<FollowItem> res = new ArrayList<FollowItem>();
        {
            if (null != info.getPublisher()) {
                BookDetailPublisher publisher = info.getPublisher();
                res.add(new FollowItem(
                        publisher.getId(),
                        publisher.getName(),
                        publisher.getLinkSortUrl(),
                        publisher.getImageUrl(),
                        1));
            }
        }

        {
            // Authors are added in the order the list holds them, one entry each, all tagged 2.
            if (!CollectionUtils.isEmpty(info.getAuthors()))
                for (BookDetailAuthor author : info.getAuthors()) {
                    res.add(new FollowItem(
                            author.getId(),
                            author.getName(),
                            author.getLinkSortUrl(),
                            author.getImageUrl(),
                            2));
                }
        }

        {
            if (info.getPrimaryCategory() != null) {
                BookDetailPrimaryCategory primary = info.getPrimaryCategory();
                res.add(new FollowItem(
                        primary.getId(),
                        primary.getName(),
                        primary.getLinkSortUrl(),
                        primary.getIconImage(),
                        3));
            }

        }

        {
            if (info.getSecondaryCategory() != null) {
                BookDetailSecondaryCategory secondary = info.getSecondaryCategory();
                res.add(new FollowItem(
                        secondary.getId(),
                        secondary.getName(),
                        secondary.getLinkSortUrl(),
                        secondary.getIconImage(),
                        4));
            }
        }

        return res;
    }

    /**
     * Same order and kind tags as the book version, but without an author step, so kind 2 never
     * appears in the result.
     */
    private List<FollowItem> buildMagazineLinks(MagazineDetailInfo info) {
        List<FollowItem> res = new ArrayList<FollowItem>();
        {
            if (null != info.getPublisher()) {
                MagazineDetailPublisher publisher = info.getPublisher();
                res.add(new FollowItem(
                        publisher.getId(),
                        publisher.getName(),
                        publisher.getLinkSortUrl(),
                        publisher.getImageUrl(),
                        1));
            }
        }

        {
            if (info.getPrimaryCategory() != null) {
                MagazineDetailPrimaryCategory primary = info.getPrimaryCategory();
                res.add(new FollowItem(
                        primary.getId(),
                        primary.getName(),
                        primary.getLinkSortUrl(),
                        primary.getIconImage(),
                        3));
            }

        }

        {
            if (info.getSecondaryCategory() != null) {
                MagazineDetailSecondaryCategory secondary = info.getSecondaryCategory();
                res.add(new FollowItem(
                        secondary.getId(),
                        secondary.getName(),
                        secondary.getLinkSortUrl(),
                        secondary.getIconImage(),
                        4));
            }
        }

        return res;
    }

    /**
     * Besides building the header, this assigns headerData. The callback lets the header switch to
     * another issue code; it goes through reloadIssue.
     */
    protected HeaderDetailFragment createAudioHeader(AudioDetailInfo info) {
        return HeaderDetailFragment.newInstance(headerData = new AudioHeaderModel(info), getContentType(), new ResultCallback<String>() {
            @Override
            public void onResult(final String result) {
                reloadIssue(result);
            }
        }, this);
    }

    /**
     * Same pattern as the audio header: assigns headerData for the status fragment and routes the
     * header's chosen code to reloadIssue.
     */
    protected HeaderDetailFragment createBookHeader(final BookDetailInfo info) {
        return HeaderDetailFragment.newInstance(headerData = new BookHeaderModel(info), getContentType(), new ResultCallback<String>() {
            @Override
            public void onResult(final String result) {

                reloadIssue(result);
            }
        }, this);
    }


    /**
     * Same pattern for magazines and newspapers, with the header model built from the magazine
     * detail.
     */
    protected HeaderDetailFragment createMagazineHeader(final MagazineDetailInfo info) {
        return HeaderDetailFragment.newInstance(headerData = new MagazineHeaderModel(info), getContentType(), new ResultCallback<String>() {
            @Override
            public void onResult(final String result) {
                reloadIssue(result);
            }
        }, this);
    }

    public MagazineDetailInfo getMagazineInfo() {
        return magazineInfo;
    }

    /**
     * Called back by the header fragment, which receives this fragment as its DetailCallback. The
     * activity check stops the bar from being shown and its listeners registered on a screen that
     * is going away.
     */
    @Override
    public void onDetailReady() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        showPurchaseBar();
    }

    /**
     * Starts true even though onCreateView hides the bar with GONE; it tracks only the slide
     * position set by animateBottomBar, not visibility.
     */
    private boolean barShown = true;

    // show the purchase bar when scrolling up, hide it when scrolling down
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // A dead zone of 10 pixels filters out small jitter. From oldScrollY 500, a new scrollY of
        // 485 is below 490 and slides the bar in, 512 is above 510 and slides it out, and 505
        // changes nothing.
        if (scrollY < oldScrollY - 10) {
            if (!barShown)
                animateBottomBar(this.purchaseBar, View.VISIBLE);
        } else if (scrollY > oldScrollY + 10) {
            if (barShown)
                animateBottomBar(this.purchaseBar, View.GONE);
        }
    }

    /**
     * Audio pages get only header, status and info sections: no other issues, follow list, footer
     * or reviews. The action bar title is replaced only when the title is non-empty, so an empty
     * title keeps whatever was shown before.
     */
    protected void showAudioDetail(final AudioDetailInfo info) {
        ActionBar actionBar = ActionBarHelper.getActionBar();
        if (null != info.getTitle() && !info.getTitle().equals("")) {
            actionBar.setTitle(info.getTitle());
        }

        audioInfo = info;
        headerView = createAudioHeader(info);

        // Each section is its own transaction, committed asynchronously. Each replace swaps out
        // the fragment from an earlier render, so calling this again after reloadIssue does not
        // stack sections.
        FragmentManager f = getChildFragmentManager();

        f.beginTransaction().replace(R.id.headerContainer,
                this.headerView)
                .commit();

        f.beginTransaction().replace(R.id.statusContainer,
                DetailStatusFragment.newInstance(headerData, getContentType()))
                .commit();

        f.beginTransaction().replace(R.id.detailInfoContainer,
                AudioInfoFragment.newInstance(
                        new AudioInfoModel(info),
                        getContentType()))
                .commit();

        // Audio has no head code, so an empty string is passed; the later subscription lookup also
        // uses that empty head code.
        loadPurchasePrice(info.getAudioId(), "", info.getPrice(), info.getCurrency());
    }

    /**
     * Renders a book into the child containers, then starts the price and review requests. It can
     * run more than once for the same load, since both the cached and the network reply call it.
     */
    protected void showBookDetail(final BookDetailInfo info) {
        ActionBar actionBar = ActionBarHelper.getActionBar();
        if (null != info.getName() && !info.getName().equals("")) {
            actionBar.setTitle(info.getName());
        }

        bookInfo = info;
        // The header must come first: it fills headerData, which the status fragment below reads.
        headerView = createBookHeader(info);

        FragmentManager f = getChildFragmentManager();

        f.beginTransaction().replace(R.id.headerContainer,
                this.headerView)
                .commit();

        // When the info's flag tested here is set, no status section is added, so whatever the
        // status container held before stays in place.
        if (!info.isDisney())
            f.beginTransaction().replace(R.id.statusContainer,
                    DetailStatusFragment.newInstance(headerData, getContentType()))
                    .commit();

        f.beginTransaction().replace(R.id.detailInfoContainer,
                DetailInfoFragment.newInstance(
                        new BookInfoModel(info),
                        getContentType()))
                .commit();

        // The first listed author, if any, is passed to the other-issues section; with no authors
        // it receives null.
        Integer authorId = null;
        if (!CollectionUtils.isEmpty(info.getAuthors())) {
            authorId = info.getAuthors().get(0).getId();
        }
        f.beginTransaction().replace(R.id.otherIssuesContainer,
                OtherIssueFragment.newInstance(
                        info.getCode(),
                        authorId,
                        info.getHeadCode(),
                        getContentType(),
                        new ResultCallback<OtherIssueItem>() {
                            @Override
                            public void onResult(final OtherIssueItem result) {
                                reloadIssue(result.getCode());
                            }
                        }))
                .commit();

        boolean useDefaultDialog = AppConfig.getInstance().getApplicationContext().getResources().getBoolean(R.bool.followListEnabled);

        // The footer's callback reloads the reviews and ratings for the same book code, for
        // example after the footer reports a change.
        f.beginTransaction().replace(R.id.footerContainer,
                DetailFooterFragment.newInstance(getContentType(),
                        new BookFooterModel(info),
                        new ResultCallback<Void>() {
                            @Override
                            public void onResult(final Void result) {
                                loadBookReviews(getContentType(), info.getCode());
                            }
                        }))
                .commit();

        // Purchase options are requested only when the book has no parent books; otherwise the
        // header keeps the price it shows without a request.
        if (CollectionUtils.isEmpty(info.getParentBooks())) {
            loadPurchasePrice(info.getCode(), "", info.getCoverPrice(), info.getCoverPriceCurrency());
        }
        loadBookReviews(getContentType(), info.getCode());


    }



    /**
     * Renders a magazine or newspaper issue. Codes come from the available issue, so
     * getAvailableIssue() must not be null, and reviews use the issue code while ratings use the
     * head code.
     */
    protected void showMagazineDetail(final MagazineDetailInfo info) {
        ActionBar actionBar = ActionBarHelper.getActionBar();
        if (null != info.getMagazineName() && !info.getMagazineName().equals("")) {
            actionBar.setTitle(info.getMagazineName());
        }

        magazineInfo = info;
        headerView = createMagazineHeader(info);

        FragmentManager f = getChildFragmentManager();

        f.beginTransaction().replace(R.id.headerContainer,
                this.headerView)
                .commit();

        f.beginTransaction().replace(R.id.statusContainer,
                DetailStatusFragment.newInstance(headerData, getContentType()))
                .commit();

        f.beginTransaction().replace(R.id.detailInfoContainer,
                DetailInfoFragment.newInstance(
                        new MagazineInfoModel(info),
                        getContentType()))
                .commit();


        // No author applies to magazines, so null is passed where books pass the first author id.
        f.beginTransaction().replace(R.id.otherIssuesContainer,
                OtherIssueFragment.newInstance(
                        info.getAvailableIssue().getCode(),
                        null,
                        info.getHeadCode(),
                        getContentType(),
                        new ResultCallback<OtherIssueItem>() {
                            @Override
                            public void onResult(final OtherIssueItem result) {
                                // Unlike the book version, a chosen issue is reloaded only while
                                // the activity is still valid, so a late callback after leaving
                                // the screen is ignored.
                                if (AudioUtils.isActivityValid(getActivity()))
                                    reloadIssue(result.getCode());
                            }
                        }))
                .commit();

        boolean useDefaultDialog = AppConfig.getInstance().getApplicationContext().getResources().getBoolean(R.bool.followListEnabled);

        // The follow list is added only when the followListEnabled boolean resource is true and
        // the content type passes the second check.
        if ((useDefaultDialog) && (getContentType() != ContentType.DISNEYBOOK)) {
            f.beginTransaction().replace(R.id.followContainer,
                    FollowListFragment.newInstance(
                            buildMagazineLinks(info),
                            getContentType()))
                    .commit();
        }

        f.beginTransaction().replace(R.id.footerContainer,
                DetailFooterFragment.newInstance(getContentType(),
                        new MagazineFooterModel(info),
                        new ResultCallback<Void>() {
                            @Override
                            public void onResult(final Void result) {
                                loadMagazineReviews(getContentType(), info.getAvailableIssue().getCode(), info.getHeadCode());
                            }
                        }))
                .commit();

        // As with books, purchase options are requested only when the available issue has no
        // parent entries.
        if (CollectionUtils.isEmpty(info.getAvailableIssue().getParent())) {
            loadPurchasePrice(info.getAvailableIssue().getCode(), info.getHeadCode(), info.getCoverPrice(), info.getCoverPriceCurrency());
        }

        loadMagazineReviews(getContentType(), info.getAvailableIssue().getCode(), info.getHeadCode());
    }

    /**
     * Writes the new code into the arguments so getIssueCode returns it, then fetches the detail
     * for the current content type. getArguments() must be non-null here.
     */
    protected void reloadIssue(final String code) {
        getArguments().putString(issueCodeKey, code);
        loadDetail();
        // Passes the bar's current visibility as the target: a visible bar that scrolling slid
        // away slides back in, and a bar still GONE before onDetailReady is moved below the
        // container.
        animateBottomBar(this.purchaseBar, purchaseBar.getVisibility());
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, so the parsed type then depends on how
     * parseType treats 0, not on the magazine default used in onCreate.
     */
    protected ContentType getContentType() {
        return ContentType.parseType(getArguments().getInt(detailTypeKey));
    }

    /**
     * Returns an empty string both when there are no arguments and when the key is missing.
     */
    protected String getIssueCode() {
        if (getArguments() != null) {
            return getArguments().getString(issueCodeKey, "");
        }
        return "";
    }

    public void setAudioInfo(AudioDetailInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setBookInfo(BookDetailInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setMagazineInfo(MagazineDetailInfo magazineInfo) {
        this.magazineInfo = magazineInfo;
    }

    /**
     * The audio value gets the audio action label; every other content type gets the read label.
     */
    protected void updatePurchaseLabel(int detailType) {
        if (detailType == (ContentType.AUDIO.getIntValue()))
            actionText.setText(getString(R.string.audioActionLabel));
        else
            actionText.setText(getString(R.string.readActionLabel));
    }

    /**
     * Magazine and newspaper codes go to the magazine endpoint, and every other type except audio
     * goes to the book endpoint. For audio nothing is fetched, so reloadIssue only moves the bar.
     */
    private void loadDetail() {
        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            loadMagazineDetail();
        } else if (getContentType() != ContentType.AUDIO) {
            loadBookDetail();
        }
    }

    /**
     * Returns true only when storage permission is already granted and either the content is audio
     * or the app-level check passes. When the permission is missing, it asks for it and returns
     * false, so the caller does nothing on this call.
     */
    private boolean hasPermission() {
        PermissionChecker permission = new PermissionChecker(getContext(), getString(R.string.permissionMessage), PermissionChecker.STORAGE);
        if (!permission.isGranted()) {
            permission.requestPermission();
        } else {
            if (getContentType().getIntValue() == ContentType.AUDIO.getIntValue()) {
                return true;
            } else if (AppConfig.getInstance().checkPermission(getActivity(), -1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the type and code go into the arguments; the detail object sits in a plain field, so a
     * fragment the system re-creates from its arguments starts with that field null.
     */
    public static ShopDetailFragment newAudioInstance(final ContentType detailType, final String issueCode, AudioDetailInfo info) {
        Bundle args = new Bundle();
        ShopDetailFragment fragment = new ShopDetailFragment();
        args.putInt(detailTypeKey, detailType.getIntValue());
        args.putString(issueCodeKey, issueCode);
        fragment.setArguments(args);
        fragment.setAudioInfo(info);
        return fragment;
    }

    /**
     * Same argument layout as the audio factory, with the book detail kept in its field.
     */
    public static ShopDetailFragment newBookInstance(final ContentType detailType, final String issueCode, BookDetailInfo info) {
        Bundle args = new Bundle();
        ShopDetailFragment fragment = new ShopDetailFragment();
        args.putInt(detailTypeKey, detailType.getIntValue());
        args.putString(issueCodeKey, issueCode);
        fragment.setArguments(args);
        fragment.setBookInfo(info);
        return fragment;
    }

    /**
     * Same argument layout, with the magazine detail kept in its field for onActivityCreated.
     */
    public static ShopDetailFragment newMagazineInstance(final ContentType detailType, final String issueCode, MagazineDetailInfo info) {
        Bundle args = new Bundle();
        ShopDetailFragment fragment = new ShopDetailFragment();
        args.putInt(detailTypeKey, detailType.getIntValue());
        args.putString(issueCodeKey, issueCode);
        fragment.setArguments(args);
        fragment.setMagazineInfo(info);
        return fragment;
    }

    /**
     * Nothing happens unless hasPermission returns true; audio then goes to the audio path and
     * every other type to the issue path.
     */
    private void addToLibraryIfAllowed() {
        if (hasPermission()) {
            if (getContentType() == ContentType.AUDIO) {
                addAudioToLibrary();
            } else {
                addIssueToLibrary();
            }
        }
    }

    /**
     * Looks up the user's library row by audio id and acts only when one exists. It fills a fresh
     * LibraryIssueInfo from the audio detail, then hands the library row to the play-or-download
     * helper, with the read and source types taken from the row's buffet flag.
     */
    private void addAudioToLibrary() {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getContext(), AccountManager.getInstance().getUserId());
        UserLibraryInfo libraryInfo = manager.getUserLibraryInfoByIssueCode(audioInfo.getAudioId());
        final LibraryIssueInfo info = new LibraryIssueInfo();
        if (libraryInfo != null) {
            info.setTitle(audioInfo.getTitle());
            info.setCoverImageURL(audioInfo.getCoverUrl());
            info.setMagazineCode("");
            info.setAuthor(audioInfo.getAuthor());
            info.setMagazineName(audioInfo.getTitle());
            info.setPermissionLevel(3);
            info.setSmallTitle(audioInfo.getTitle());
            info.setKind(getContentType().getIntValue());
            info.setSupportEpub(false);
            info.setSupportPdf(false);
            info.setSupportGreelane(false);
            info.setIsDisney(false);
            // Parsing an id of "1234" gives 1234 and code "1234"; a non-numeric id such as "a1"
            // leaves 0 and gives code "0".
            int id = 0;
            try {
                id = Integer.parseInt(audioInfo.getAudioId());
            } catch (Exception e) {
                // a non-numeric audio id leaves the id at 0
            }
            info.setAudioId(id);
            info.setCode(id + "");
            info.setIsShowInLibrary(false);
            // The loading dialog is created here for the helper; it is not kept by this fragment.
            AudioDownloadUtils.playOrDownloadBook(
                    getActivity(),
                    BuffetCodes.getReadType(libraryInfo.isBeBuffet()),
                    BuffetCodes.getSourceType(libraryInfo.isBeBuffet()),
                    libraryInfo,
                    new LoadingDialog(getActivity()));
        }
    }


    /**
     * Chooses the magazine/newspaper or book branch by content type, then checks the user's
     * library for that issue code. An issue not yet in the library gets a fully filled info and a
     * format picker, with the download starting in the picker callback; an issue already there
     * starts downloading at once with the info's active format.
     */
    private void addIssueToLibrary() {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getContext(), AccountManager.getInstance().getUserId());
        int contentKind = getContentType().getIntValue();
        final LibraryIssueInfo info = new LibraryIssueInfo();
        if (contentKind == ContentType.MAGAZINE.getIntValue() || contentKind == ContentType.NEWSPAPER.getIntValue()) {
            UserLibraryInfo libraryInfo = manager.getUserLibraryInfoByIssueCode(magazineInfo.getAvailableIssue().getCode());
            // Not in the library yet: the info is built from the detail's available issue, with
            // PDF marked as supported and EPUB not.
            if (libraryInfo == null) {
                info.setTitle(magazineInfo.getMagazineName());
                info.setCode(magazineInfo.getAvailableIssue().getCode());
                info.setCoverImageURL(magazineInfo.getAvailableIssue().getCoverImageUrl());
                info.setMagazineCode(magazineInfo.getAvailableIssue().getHeadCode());
                info.setMagazineName(magazineInfo.getMagazineName());
                info.setPermissionLevel(3);
                info.setSmallTitle(magazineInfo.getAvailableIssue().getName());
                info.setKind(contentKind);
                info.setSupportEpub(false);
                info.setSupportPdf(true);
                info.setSupportGreelane(false);
                info.setIsDisney(false);
                info.setIsViewFromDetailPage(true);
                // The download starts only when the user picks a format; the chosen format is
                // passed straight to startDownload.
                AudioUtils.getInstance().selectFormat(getActivity(), info, new AudioUtils.FormatListener() {
                    @Override
                    public void onFormatSelected(ContentType2 format) {
                        AudioUtils.getInstance().startDownload(getActivity(), info,
                                false,
                                null,
                                true,
                                format);
                    }
                }, null, Flags.DEFAULT);
                info.setIsShowInLibrary(false);
            } else {
                // Already in the library: no picker is shown, and the download uses whatever
                // getActiveFormat() returns for this info.
                info.setIsViewFromDetailPage(true);
                AudioUtils.getInstance().startDownload(getActivity(), info,
                        false,
                        null,
                        true,
                        info.getActiveFormat());
            }
        } else {
            // Book branch: looks the book up by its own code and mirrors the magazine flow.
            UserLibraryInfo libraryInfo = manager.getUserLibraryInfoByIssueCode(bookInfo.getCode());
            if (libraryInfo == null) {
                info.setTitle(bookInfo.getName());
                info.setCode(bookInfo.getCode());
                info.setCoverImageURL(bookInfo.getCoverImageUrl());
                info.setMagazineCode(bookInfo.getHeadCode());
                // Needs a non-empty author list; the first author's name becomes the info's
                // author.
                info.setAuthor(bookInfo.getAuthors().get(0).getName());
                info.setMagazineName(bookInfo.getName());
                info.setPermissionLevel(3);
                info.setSmallTitle(bookInfo.getName());
                info.setKind(contentKind);
                info.setSupportEpub(false);
                info.setSupportPdf(true);
                info.setSupportGreelane(false);
                info.setIsDisney(bookInfo.isDisney());
                info.setIsViewFromDetailPage(true);
                AudioUtils.getInstance().selectFormat(getActivity(), info, new AudioUtils.FormatListener() {
                    @Override
                    public void onFormatSelected(ContentType2 format) {
                        AudioUtils.getInstance().startDownload(getActivity(), info,
                                false,
                                null,
                                true,
                                format);
                    }
                }, null, Flags.DEFAULT);
                info.setIsShowInLibrary(false);
            } else {
                info.setIsViewFromDetailPage(true);
                AudioUtils.getInstance().startDownload(getActivity(), info,
                        false,
                        null,
                        true,
                        info.getActiveFormat());
            }
        }
    }

    /**
     * Shows a cancelable progress dialog and requests the book detail for the current issue code.
     * Both the cached body and the final reply dismiss the dialog and render, so a cached copy can
     * appear first and then be replaced by the network copy.
     */
    private void loadBookDetail() {
        final String issueCode = getIssueCode();

        // Empty title, loading text as message, not indeterminate, cancelable by the user.
        final ProgressDialog mProgressDialog = ProgressDialog.show(
                getActivity(),
                "",
                getResources().getString(R.string.loading),
                false,
                true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail(issueCode, new ApiCallback<BookDetailInfoResult>() {
            @Override
            public void onCachingBody(BookDetailInfoResult bookDetailInfoResult) {
                // Dismissing twice, once from the cache callback and once from completion, is
                // harmless because a dialog that is no longer showing ignores dismiss.
                mProgressDialog.dismiss();
                if (bookDetailInfoResult != null && bookDetailInfoResult.getData() != null) {
                    showBookDetail(bookDetailInfoResult.getData());
                } else {
                    // A null result or null data ends with a toast and nothing rendered.
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }

            @Override
            public void onComplete(BookDetailInfoResult bookDetailInfoResult) {
                mProgressDialog.dismiss();
                if (bookDetailInfoResult != null && bookDetailInfoResult.getData() != null) {
                    showBookDetail(bookDetailInfoResult.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {
                // A failed request only closes the dialog, leaving the previous content on screen.
                mProgressDialog.dismiss();
            }
        });

    }



    /**
     * Same flow as loadBookDetail, against the magazine endpoint, rendering through
     * showMagazineDetail.
     */
    private void loadMagazineDetail() {
        final String issueCode = getIssueCode();

        final ProgressDialog mProgressDialog = ProgressDialog.show(
                getActivity(),
                "",
                getResources().getString(R.string.loading),
                false,
                true);

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetail(issueCode, new ApiCallback<MagazineDetailInfoResult>() {
            @Override
            public void onCachingBody(MagazineDetailInfoResult magazineDetailInfoResult) {
                mProgressDialog.dismiss();
                if (magazineDetailInfoResult != null && magazineDetailInfoResult.getData() != null) {
                    showMagazineDetail(magazineDetailInfoResult.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onComplete(MagazineDetailInfoResult magazineDetailInfoResult) {
                mProgressDialog.dismiss();
                if (magazineDetailInfoResult != null && magazineDetailInfoResult.getData() != null) {
                    showMagazineDetail(magazineDetailInfoResult.getData());
                } else {
                    Toast.makeText(getActivity(), "Can't get info.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {
                mProgressDialog.dismiss();
            }
        });

    }

    /**
     * Requests purchase options for one issue, with headCode empty for books and audio. Each
     * successful callback first starts the subscription price request and then, if any one-off
     * option exists, shows the first option's price next to the cover price. headerView must
     * already be set, which the show methods ensure by creating it before calling this.
     */
    private void loadPurchasePrice(final String issueCode, final String headCode, final float coverPrice, final String coverPriceCurrency) {

        this.purchaseService.requestPurchaseOptions(issueCode, headCode, new ApiCallback<PurchaseOptionsCore>() {


            @Override
            public void onCachingBody(PurchaseOptionsCore purchaseOptionsCore) {

                // Runs on both the cache and the completion callback, so the subscription request
                // can go out twice for one price load.
                loadSubscriptionPrices(headCode, coverPrice, coverPriceCurrency);
                if (null != purchaseOptionsCore && purchaseOptionsCore.getData() != null) {
                    // Calls size() directly, so the data must carry a non-null list of one-off
                    // options.
                    if (purchaseOptionsCore.getData().getListOthersPurchaseInfos().size() > 0) {
                        LogUtil.e("pzd25", "request Price");
                        // Only the first one-off option is shown, together with its price text;
                        // later options are not compared.
                        headerView.updatePriceDisplay(purchaseOptionsCore.getData().getListOthersPurchaseInfos().get(0).getPrice(),
                                coverPrice, coverPriceCurrency, purchaseOptionsCore.getData().getListOthersPurchaseInfos().get(0).getPriceText());
                    }
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }


            @Override
            public void onComplete(PurchaseOptionsCore purchaseOptionsCore) {
                loadSubscriptionPrices(headCode, coverPrice, coverPriceCurrency);
                if (null != purchaseOptionsCore && purchaseOptionsCore.getData() != null) {
                    if (purchaseOptionsCore.getData().getListOthersPurchaseInfos().size() > 0) {
                        LogUtil.e("pzd25", "request Price");
                        headerView.updatePriceDisplay(purchaseOptionsCore.getData().getListOthersPurchaseInfos().get(0).getPrice(),
                                coverPrice, coverPriceCurrency, purchaseOptionsCore.getData().getListOthersPurchaseInfos().get(0).getPriceText());
                    }
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {

            }

        });

    }

    /**
     * Binds the head-code rating to both the header and the review list. It is used only after a
     * review list was created, because reviewFragment must be non-null here.
     */
    private void loadHeadcodeRatingWithUpdate(String headCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByHeadcode(headCode, getContentType(), new ApiCallback<DetailRatingJson>() {

            @Override
            public void onCachingBody(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    headerView.bindRating(detailRatingJson.getData());
                    reviewFragment.setRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }


            @Override
            public void onComplete(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    headerView.bindRating(detailRatingJson.getData());
                    reviewFragment.setRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {

            }
        });
    }

    /**
     * Header-only variant, used when no reviews arrived and reviewFragment may still be null.
     */
    private void loadHeadcodeRating(String headCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByHeadcode(headCode, getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    headerView.bindRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }


            @Override
            public void onComplete(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    headerView.bindRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {

            }
        });
    }

    /**
     * Issue-code counterpart of loadHeadcodeRatingWithUpdate, used by book pages after a review
     * list was created.
     */
    private void loadIssueRatingWithUpdate(String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByIssueCode(issueCode, getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    LogUtil.e("pzd25", "update rating");
                    headerView.bindRating(detailRatingJson.getData());
                    reviewFragment.setRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }


            @Override
            public void onComplete(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    LogUtil.e("pzd25", "update rating");
                    headerView.bindRating(detailRatingJson.getData());
                    reviewFragment.setRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {

            }
        });
    }

    /**
     * Issue-code rating for the header only, used when a book has no reviews.
     */
    private void loadIssueRating(String issueCode) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestRatingByIssueCode(issueCode, getContentType(), new ApiCallback<DetailRatingJson>() {
            @Override
            public void onCachingBody(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    LogUtil.e("pzd25", "update rating");
                    headerView.bindRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }



            @Override
            public void onComplete(DetailRatingJson detailRatingJson) {
                if (null != detailRatingJson && detailRatingJson.getData() != null) {
                    LogUtil.e("pzd25", "update rating");
                    headerView.bindRating(detailRatingJson.getData());
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {

            }
        });
    }

    /**
     * Reviews are requested by issue code with getContentType(); ratings then follow by head code.
     * A non-empty reply builds a new review list and binds the rating to both views; an empty or
     * missing reply binds the rating to the header only.
     */
    private void loadMagazineReviews(ContentType contentType, String issueCode, String headCode) {


        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestReview(getContentType(), issueCode, new ApiCallback<DetailReviewResult>() {
            @Override
            public void onCachingBody(DetailReviewResult body) {
                // Null body, null data and an empty item list all take the header-only path below.
                if (null != body && body.getData() != null && !CollectionUtils.isEmpty(body.getData().getItems())) {
                    List<ReviewItem> reviews = new ArrayList<ReviewItem>();
                    for (DetailReviewInfo data : body.getData().getItems()) {
                        reviews.add(new DetailReviewItem(data));
                    }
                    // Replaces any earlier review list, so reviewFragment always points at the one
                    // last shown.
                    reviewFragment = ReviewListFragment.newInstance(reviews);
                    getChildFragmentManager().beginTransaction().replace(R.id.reviewContainer,
                            reviewFragment).commit();
                    // The review fragment was created just before this call, so the WithUpdate
                    // variant can reach it when its reply arrives.
                    loadHeadcodeRatingWithUpdate(headCode);
                } else {
                    loadHeadcodeRating(headCode);
                }

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }


            @Override
            public void onComplete(DetailReviewResult result) {
                if (null != result && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getItems())) {
                    List<ReviewItem> reviews = new ArrayList<ReviewItem>();
                    for (DetailReviewInfo data : result.getData().getItems()) {
                        reviews.add(new DetailReviewItem(data));
                    }
                    reviewFragment = ReviewListFragment.newInstance(reviews);
                    getChildFragmentManager().beginTransaction().replace(R.id.reviewContainer,
                            reviewFragment).commit();
                    loadHeadcodeRatingWithUpdate(headCode);
                } else {
                    loadHeadcodeRating(headCode);
                }

            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {
                LogUtil.error(tag, errorInfo.getMessage());
            }
        });
    }

    /**
     * Same flow as the magazine version, except that the rating is looked up by the book's issue
     * code rather than a head code.
     */
    private void loadBookReviews(ContentType contentType, String issueCode) {

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestReview(getContentType(), issueCode, new ApiCallback<DetailReviewResult>() {

            @Override
            public void onCachingBody(DetailReviewResult result) {
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getItems())) {
                    List<ReviewItem> reviews = new ArrayList<ReviewItem>();
                    for (DetailReviewInfo data : result.getData().getItems()) {
                        reviews.add(new DetailReviewItem(data));
                    }
                    reviewFragment = ReviewListFragment.newInstance(reviews);
                    getChildFragmentManager().beginTransaction().replace(R.id.reviewContainer,
                            reviewFragment).commit();
                    // The rating request is chained after the list is created, so setRating has a
                    // target.
                    loadIssueRatingWithUpdate(issueCode);
                } else {
                    loadIssueRating(issueCode);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }



            @Override
            public void onComplete(DetailReviewResult result) {
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getItems())) {
                    List<ReviewItem> reviews = new ArrayList<ReviewItem>();
                    for (DetailReviewInfo data : result.getData().getItems()) {
                        reviews.add(new DetailReviewItem(data));
                    }
                    reviewFragment = ReviewListFragment.newInstance(reviews);
                    getChildFragmentManager().beginTransaction().replace(R.id.reviewContainer,
                            reviewFragment).commit();
                    loadIssueRatingWithUpdate(issueCode);
                } else {
                    loadIssueRating(issueCode);
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {
                LogUtil.error(tag, errorInfo.getMessage());
            }
        });
    }



    /**
     * Returns the one-off option with the lowest price, or null when the list is null or empty.
     * Options are keyed by price, so when two share a price the later one wins: prices 99, 49, 49
     * from options A, B, C give the map {99: A, 49: C}, and C is returned.
     */
    private OthersPurchaseInfo cheapestOtherPurchase(
            PurchaseSubscriptionOptionsInfo data) {
        ArrayMap<Float, OthersPurchaseInfo> map = new ArrayMap<Float, OthersPurchaseInfo>();
        if (CollectionUtils.isEmpty(data.getListOthersPurchaseInfos())) {
            return null;
        }

        for (OthersPurchaseInfo info : data.getListOthersPurchaseInfos()) {
            map.put(info.getPrice(), info);
        }

        // Collections.min on the price keys finds the lowest price; the map lookup turns it back
        // into its option.
        return map.get(Collections.min(map.keySet()));
    }

    /**
     * Shows the subscription deal in the header: the cheapest paid option if there is one,
     * otherwise the first free option. The second value is the cover price times the option's
     * issue count, for comparison; with a cover price of 35 and 12 issues it is 420.
     */
    private void loadSubscriptionPrices(String headCode, final float coverPrice, final String coverPriceCurrency) {

        purchaseService.requestSubscriptionOptions(headCode, new ApiCallback<PurchaseSubscriptionOptionsCore>() {
            @Override
            public void onCachingBody(PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore) {
                // The null checks here guarantee that cheapestOtherPurchase returns null only for
                // an empty list, never for a null one.
                if (purchaseSubscriptionOptionsCore != null && purchaseSubscriptionOptionsCore.getData() != null &&
                        purchaseSubscriptionOptionsCore.getData().getListOthersPurchaseInfos() != null) {
                    PurchaseSubscriptionOptionsInfo data = purchaseSubscriptionOptionsCore.getData();
                    OthersPurchaseInfo cheapest = cheapestOtherPurchase(data);
                    if (null != cheapest) {
                        // Passes the subscription price, the full cover-price total for its
                        // issues, the currency, the option's price text and its title.
                        headerView.onSubscriptionPriceReady(cheapest.getPrice(),
                                coverPrice * cheapest.getIssueAmount(),
                                coverPriceCurrency,
                                cheapest.getPriceText(),
                                cheapest.getTitle());
                    } else if (!data.getListFreePurchaseInfos().isEmpty()) {
                        // Reached only when the paid list is empty; the free list must be
                        // non-null, and a free option is shown with price 0 and the text "Free".
                        FreePurchaseInfo info = data.getListFreePurchaseInfos().get(0);
                        headerView.onSubscriptionPriceReady(0,
                                coverPrice * info.getIssueAmount(),
                                coverPriceCurrency,
                                "Free",
                                info.getTitle());
                    }
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }


            @Override
            public void onComplete(PurchaseSubscriptionOptionsCore purchaseSubscriptionOptionsCore) {
                // These debug lines report which level of the reply is present before the same
                // handling as the cached path runs.
                Log.d("20210514", "ObDetailFragment requestSubscriptionPrices onComplete null != core: " + (null != purchaseSubscriptionOptionsCore));
                Log.d("20210514", "ObDetailFragment requestSubscriptionPrices onComplete null != core.getData(): " +
                        (null != purchaseSubscriptionOptionsCore && null != purchaseSubscriptionOptionsCore.getData()));
                Log.d("20210514", "ObDetailFragment requestSubscriptionPrices onComplete null != core.getData().getListOthersPurchaseInfos(): " +
                        (null != purchaseSubscriptionOptionsCore && null != purchaseSubscriptionOptionsCore.getData()
                                && null != purchaseSubscriptionOptionsCore.getData().getListOthersPurchaseInfos()));
                if (null != purchaseSubscriptionOptionsCore
                        && null != purchaseSubscriptionOptionsCore.getData()
                        && null != purchaseSubscriptionOptionsCore.getData().getListOthersPurchaseInfos()) {
                    PurchaseSubscriptionOptionsInfo data = purchaseSubscriptionOptionsCore.getData();
                    OthersPurchaseInfo cheapest = cheapestOtherPurchase(data);
                    if (null != cheapest) {
                        headerView.onSubscriptionPriceReady(cheapest.getPrice(),
                                coverPrice * cheapest.getIssueAmount(),
                                coverPriceCurrency,
                                cheapest.getPriceText(),
                                cheapest.getTitle());
                    } else if (!data.getListFreePurchaseInfos().isEmpty()) {
                        FreePurchaseInfo info = data.getListFreePurchaseInfos().get(0);
                        headerView.onSubscriptionPriceReady(0,
                                coverPrice * info.getIssueAmount(),
                                coverPriceCurrency,
                                "Free",
                                info.getTitle());
                    }
                }
            }

            @Override
            public void onError(@NotNull ApiError errorInfo) {
                // Failures are only logged; the header keeps its previous subscription display.
                Log.d("20210514", "ObDetailFragment requestSubscriptionPrices errorInfo: " + errorInfo.toString());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Renders whichever detail object a factory stored, checking book, then magazine, then
        // audio; with none set the containers stay empty and the purchase bar stays hidden.
        super.onActivityCreated(savedInstanceState);
        if (bookInfo != null)
            showBookDetail(bookInfo);
        else if (magazineInfo != null)
            showMagazineDetail(magazineInfo);
        else if (audioInfo != null)
            showAudioDetail(audioInfo);
    }

    @Override
    public void onClick(View v) {

        // Only the purchase bar is handled, and reading is started only while the activity is
        // valid.
        if (v == purchaseBar) {
            if (AudioUtils.isActivityValid(getActivity())) {
                this.headerView.readNow();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, detailType stays 0 and purchaseService stays null, so later price
        // requests would fail.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The magazine value is the fallback only for the label choice; getContentType reads
            // the same key with its own default.
            this.detailType = getArguments().getInt(detailTypeKey, ContentType.MAGAZINE.getIntValue());
            purchaseService = new PurchaseOptionsLoader(getContentType());

        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Gives the dialog window the detail animation style; this relies on the base dialog
        // having a window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Finds the views that the bar logic needs before hidePurchaseBar touches them, since that
        // method uses both purchaseBar and scrollView.
        View view = inflater.inflate(R.layout.shopDetail, container, false);
        infoContainer = view.findViewById(R.id.contentLayout);
        purchaseBar = view.findViewById(R.id.purchaseBar);
        actionText = view.findViewById(R.id.actionText);
        scrollView = view.findViewById(R.id.scrollView);
        // The bar starts hidden and unclickable until the header signals readiness through
        // onDetailReady.
        hidePurchaseBar();

        // Posted so the scroll reset runs after the current layout work, when restored or leftover
        // scroll state would otherwise keep the view away from the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollPosition(0, 0);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a screen view each time the fragment becomes visible, then tags a fixed in-app
        // event through the analytics SDK.
        trackScreenView();
        Insider.Instance.tagEvent(getActivity(), "inapp_event_test");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Observer callback; it deliberately ignores updates.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The value 2 is DialogFragment's STYLE_NO_FRAME. setStyle has to run before super.show
        // creates the dialog, so the frameless detail theme applies.
        int STYLE_NO_FRAME = 2;
        setStyle(STYLE_NO_FRAME, R.style.detailDialogTheme);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Same style setup for the transaction-based show, returning the id that super.show gives
        // back.
        int STYLE_NO_FRAME = 2;
        setStyle(STYLE_NO_FRAME, R.style.detailDialogTheme);
        return super.show(transaction, tag);
    }

    /**
     * No work is needed when the screen is hidden.
     */
    @Override
    protected void onScreenHidden() {

    }

    @Override
    protected String getScreenName() {
        // Fixed screen name supplied to the analytics base class.
        return "shop-detail";
    }
}
