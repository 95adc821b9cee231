/*
 * Shows, under an item's detail page, an also-bought strip and a tabbed strip of back issues,
 * same-author titles or related books, all loaded from the shop API by the content type stored in
 * the fragment arguments. newInstance packs the codes into arguments and keeps the click listener
 * in a field. onViewCreated then binds views and tab clicks, and onActivityCreated runs loadAll,
 * which picks the requests by content type. Callbacks fill three list fields that also serve as an
 * in-memory cache, so back issues, related books and also-bought items are redrawn from memory on
 * a later load. Every redraw builds a fresh OtherIssueRecyclerView whose item taps go to the
 * listener.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import logging.LogUtil;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.libv3.R;
import melnevex.libv3.catalog.dialog.CatalogDialog;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueList;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueList;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.AlsoBoughtItem;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.BackIssueItem;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.OtherIssueInfoItem;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.OtherIssueItem;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.viewall.OtherIssueEntryFactory;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.viewall.entry.OtherIssueEntry;
import melnevex.libv3.utilities.AudioUtils;

import org.jetbrains.annotations.NotNull;
import common.util.callback.Callbacks.ResultCallback;

import static com.google.android.gms.common.util.CollectionUtils.isEmpty;

public class OtherIssueFragment extends ShopBaseFragment {

    /**
     * Bundle keys under which newInstance stores the arguments and the getters below read them
     * back.
     */
    private static final String
            KEY_ISSUE_CODE = "ARG_KEY_ISSUECODE",
            KEY_HEAD_CODE = "ARG_KEY_HEADCODE",
            KEY_CONTENT_TYPE = "ARG_KEY_CONTENTTYPE",
            KEY_AUTHORS_ID = "ARG_KEY_AUTHORS_ID";

    private static final String TAG = LogUtil.makeLogTag(OtherIssueFragment.class);

    /**
     * Source-retained IntDef so lint can check that the type passed to showIssueList is one of the
     * three constants below.
     */
    @IntDef(value = {
            TYPE_BACK_ISSUE,
            TYPE_SAME_AUTHOR,
            TYPE_RELATED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    /**
     * List kinds for showIssueList; TYPE_BACK_ISSUE and TYPE_SAME_AUTHOR both highlight the same
     * tab, tabBackIssue, and only TYPE_RELATED highlights tabRelated.
     */
    public static final int
            TYPE_BACK_ISSUE = 1,
            TYPE_SAME_AUTHOR = 2,
            TYPE_RELATED = 3;

    /**
     * Looked up in bindViews and null until onViewCreated has run, so every method that touches
     * them relies on being called after it.
     */
    private LinearLayout alsoBoughtSection, alsoBoughtContainer, tabContentContainer, tabBar;
    private TextView tabViewAll;
    private TextView tabRelated;
    /**
     * One tab view serves both back issues and same-author titles, and bindViews sets its label by
     * content type; tabSameAuthor is only shown or hidden by updateTabVisibility.
     */
    private TextView tabBackIssue, tabSameAuthor;
    /**
     * Receives the item tapped in either the also-bought strip or the tab strip; it is set only
     * through newInstance, and both tap handlers check it for null before calling it.
     */
    private ResultCallback<OtherIssueItem> listener;
    /**
     * Raw also-bought results, converted to AlsoBoughtItem only when drawn; while non-empty,
     * loadAlsoBought redraws from it and sends no request.
     */
    private List<DetailOtherIssueInfo> alsoBoughtItems = new ArrayList<>();
    private List<OtherIssueItem> relatedItems = new ArrayList<>();
    /**
     * Filled by loadBackIssues with BackIssueItem for periodicals or by loadIssuesByAuthor with
     * OtherIssueInfoItem for other types; it backs the shared tab, its click handler and the View
     * All dialog.
     */
    private List<OtherIssueItem> backIssueItems = new ArrayList<>();

    public OtherIssueFragment() {
        super();
    }

    private void bindViews(View v) {
        alsoBoughtSection = v.findViewById(R.id.sectionAlsoBoughtIssues);
        alsoBoughtContainer = v.findViewById(R.id.containerAlsoBoughtIssues);
        tabBar = v.findViewById(R.id.tabBar);
        tabContentContainer = v.findViewById(R.id.tabContentContainer);
        tabViewAll = v.findViewById(R.id.tabViewAll);
        tabRelated = v.findViewById(R.id.tabRelated);
        tabBackIssue = v.findViewById(R.id.tabBackIssue);
        tabSameAuthor = v.findViewById(R.id.tabSameAuthor);

        // Magazines and newspapers label the shared tab as back issues and every other type as
        // same author, matching the choice loadAll makes about which list fills backIssueItems.
        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER){
            tabBackIssue.setText(getString(R.string.back_issues));
        }else
        tabBackIssue.setText(getString(R.string.same_author));



    }

    /**
     * Codes and content type go into the argument bundle; the listener is only kept in a field and
     * is not part of the arguments.
     */
    public static OtherIssueFragment newInstance(@NonNull String issueCode,
                                                 @Nullable Integer authorId,
                                                 @Nullable String headCode,
                                                 @NonNull ContentType contentType,
                                                 ResultCallback<OtherIssueItem> listener) {
        final Bundle args = new Bundle();
        final OtherIssueFragment fragment = new OtherIssueFragment();
        fragment.setListener(listener);

        args.putString(KEY_ISSUE_CODE, issueCode);
        args.putString(KEY_HEAD_CODE, headCode);
        args.putInt(KEY_CONTENT_TYPE, contentType.getIntValue());
        // Without an author id the key is left out, and getAuthorId later returns its -404
        // default.
        if (authorId != null) {
            args.putInt(KEY_AUTHORS_ID, authorId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty cached list is shown at once and no request is made; only an empty list triggers
     * the call.
     */
    private void loadBackIssues(final String headCode) {
        if (!isEmpty(backIssueItems)) {
            showIssueList(TYPE_BACK_ISSUE, backIssueItems);
            return;
        }

        final NewAlacarteClientService alaCarte = NewAlacarteClientService.Companion.getInstance();
        alaCarte.getShopAPI().requestBackIssue(headCode, 0, 100, new ApiCallback<DetailBackIssueResult>() {
            @Override
            public void onCachingBody(DetailBackIssueResult response) {
                if (response != null
                        && response.getData() != null
                        && !isEmpty(response.getData().getItems())) {
                    LogUtil.debug(TAG, response.toString());

                    // Clearing before refilling means that if both onCachingBody and onComplete
                    // deliver items, the second replaces the first instead of appending
                    // duplicates; a response with no items leaves the list and view unchanged.
                    backIssueItems.clear();
                    for (DetailBackIssueInfo iss : response.getData().getItems()) {
                        backIssueItems.add(new BackIssueItem(iss));
                    }
                    showIssueList(TYPE_BACK_ISSUE, backIssueItems);
                }
            }

            @Override
            public void onComplete(DetailBackIssueResult response) {
                if (response != null
                        && response.getData() != null
                        && !isEmpty(response.getData().getItems())) {
                    LogUtil.debug(TAG, response.toString());

                    backIssueItems.clear();
                    for (DetailBackIssueInfo iss : response.getData().getItems()) {
                        backIssueItems.add(new BackIssueItem(iss));
                    }
                    showIssueList(TYPE_BACK_ISSUE, backIssueItems);
                }
            }

            // On error the list is emptied and redrawn, so updateTabVisibility hides tabBackIssue,
            // or the whole bar when related is also empty, instead of keeping an old list on
            // screen.
            @Override
            public void onError(@NotNull ApiError error) {
                LogUtil.warn(TAG, error.getMessage());
                backIssueItems.clear();

                showIssueList(TYPE_BACK_ISSUE, backIssueItems);

            }

            @Override
            public void onTokenExpired(@NotNull String msg) {

            }
        });

    }

    /**
     * Fills backIssueItems with same-author titles for non-periodical content; unlike
     * loadBackIssues it has no cached early return, so each call sends a request, and its error
     * callback leaves the list and view as they were.
     */
    private void loadIssuesByAuthor(final String issueCode, final int authorId) {
        final NewAlacarteClientService alaCarte = NewAlacarteClientService.Companion.getInstance();
        alaCarte.getShopAPI().requestIssueByAuthor(issueCode, authorId,getContentType(), new ApiCallback<DetailOtherIssueResult>() {
            @Override
            public void onCachingBody(DetailOtherIssueResult response) {
                if (response != null
                        && response.getData() != null
                        && !isEmpty(response.getData().getItems())) {
                    LogUtil.debug(TAG, response.toString());

                    // Stored in backIssueItems so that the shared tabBackIssue and its click
                    // handler show same-author titles; the list is cleared first for the same
                    // duplicate reason as in loadBackIssues.
                    backIssueItems.clear();
                    for (DetailOtherIssueInfo info : response.getData().getItems()) {
                        backIssueItems.add(new OtherIssueInfoItem(info));
                    }
                    showIssueList(TYPE_SAME_AUTHOR, backIssueItems);
                }
            }

            @Override
            public void onComplete(DetailOtherIssueResult response) {
                if (response != null
                        && response.getData() != null
                        && !isEmpty(response.getData().getItems())) {
                    LogUtil.debug(TAG, response.toString());

                    backIssueItems.clear();
                    for (DetailOtherIssueInfo info : response.getData().getItems()) {
                        backIssueItems.add(new OtherIssueInfoItem(info));
                    }
                    showIssueList(TYPE_SAME_AUTHOR, backIssueItems);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {

            }
        });
    }

    /**
     * Related books are requested with the issue code passed as isbnNo; a cached non-empty list is
     * shown without a request, and on error the list and view are left unchanged.
     */
    private void loadRelatedBooks(final String isbnNo) {
        if (!isEmpty(relatedItems)) {
            showIssueList(TYPE_RELATED, relatedItems);
            return;
        }

        final NewAlacarteClientService alaCarte = NewAlacarteClientService.Companion.getInstance();

        alaCarte.getShopAPI().requestRelatedBook(isbnNo, new ApiCallback<DetailOtherIssueResult>() {
            @Override
            public void onCachingBody(DetailOtherIssueResult response) {
                if (response != null
                        && response.getData() != null
                        && !isEmpty(response.getData().getItems())) {
                    LogUtil.debug(TAG, response.toString());

                    relatedItems.clear();
                    for (DetailOtherIssueInfo iss : response.getData().getItems()) {
                        relatedItems.add(new OtherIssueInfoItem(iss));
                    }
                    showIssueList(TYPE_RELATED, relatedItems);
                }
            }

            @Override
            public void onComplete(DetailOtherIssueResult response) {
                if (response != null
                        && response.getData() != null
                        && !isEmpty(response.getData().getItems())) {
                    LogUtil.debug(TAG, response.toString());

                    relatedItems.clear();
                    for (DetailOtherIssueInfo iss : response.getData().getItems()) {
                        relatedItems.add(new OtherIssueInfoItem(iss));
                    }
                    showIssueList(TYPE_RELATED, relatedItems);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                LogUtil.warn(TAG, error.getMessage());
            }

            @Override
            public void onTokenExpired(@NotNull String msg) {

            }
        });
    }

    /**
     * Books send the issue code and the user id from ConfigChecker, while magazines and newspapers
     * also send the head code and content type; for any other type no request is sent and the
     * section keeps whatever state the layout gives it.
     */
    private void loadAlsoBought(@Nullable final String headCode, @NonNull final String issueCode) {

        if (!alsoBoughtItems.isEmpty()) {
            showAlsoBought(alsoBoughtItems);
            return;
        }

        final NewAlacarteClientService alaCarte = NewAlacarteClientService.Companion.getInstance();
        if (getContentType() == ContentType.BOOK){
            alaCarte.getShopAPI().requestBookDetailUserAlsoBought(issueCode, ConfigChecker.getUserId(getActivity()), new ApiCallback<DetailOtherIssueResult>() {
                @Override
                public void onCachingBody(DetailOtherIssueResult response) {
                    // Only a null item list is skipped; an empty list is stored, and
                    // showAlsoBought then hides the section.
                    if (response != null && response.getData() != null && response.getData().getItems() != null) {
                        alsoBoughtItems.clear();
                        alsoBoughtItems.addAll(response.getData().getItems());
                        showAlsoBought(alsoBoughtItems);
                        LogUtil.debug("UserAlsoBoughtRequest", "success");
                    }
                }

                @Override
                public void onComplete(DetailOtherIssueResult response) {
                    if (response != null && response.getData() != null && response.getData().getItems() != null) {
                        alsoBoughtItems.clear();
                        alsoBoughtItems.addAll(response.getData().getItems());
                        showAlsoBought(alsoBoughtItems);
                        LogUtil.debug("UserAlsoBoughtRequest", "success");
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    LogUtil.error(TAG, error.getMessage());
                }

                @Override
                public void onTokenExpired(@NotNull String msg) {
                }
            });
        }else if(getContentType() == ContentType.MAGAZINE||getContentType() == ContentType.NEWSPAPER){
            alaCarte.getShopAPI().requestMagazineUserAlsoBought(headCode, issueCode, ConfigChecker.getUserId(getActivity()),getContentType(), new ApiCallback<DetailOtherIssueResult>() {
                @Override
                public void onCachingBody(DetailOtherIssueResult response) {
                    if (response != null && response.getData() != null && response.getData().getItems() != null) {
                        alsoBoughtItems.clear();
                        alsoBoughtItems.addAll(response.getData().getItems());
                        showAlsoBought(alsoBoughtItems);
                        LogUtil.debug("UserAlsoBoughtRequest", "success");
                    }
                }

                @Override
                public void onComplete(DetailOtherIssueResult response) {
                    if (response != null && response.getData() != null && response.getData().getItems() != null) {
                        alsoBoughtItems.clear();
                        alsoBoughtItems.addAll(response.getData().getItems());
                        showAlsoBought(alsoBoughtItems);
                        LogUtil.debug("UserAlsoBoughtRequest", "success");
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    LogUtil.error(TAG, error.getMessage());
                }

                @Override
                public void onTokenExpired(@NotNull String msg) {
                }
            });

        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onRefresh() {

    }

    private void setListener(ResultCallback<OtherIssueItem> listener) {
        this.listener = listener;
    }

    /**
     * Hides the section for null or empty input; otherwise it replaces the container's only child
     * with a new horizontal strip of AlsoBoughtItem rows.
     */
    private void showAlsoBought(List<DetailOtherIssueInfo> items) {
        if (isEmpty(items)) {
            alsoBoughtSection.setVisibility(View.GONE);
            return;
        }

        final List<OtherIssueItem> converted = new ArrayList<>();
        for (DetailOtherIssueInfo info : items) {
            converted.add(new AlsoBoughtItem(info));
        }

        // With no activity attached, the method stops after conversion and the section keeps its
        // previous state.
        if (getActivity() == null) return;

        OtherIssueRecyclerView alsoBought = new OtherIssueRecyclerView(getActivity()) {
            @Override
            public void onItemClick(View view, OtherIssueItem item) {
                if (listener != null) listener.onResult(item);
            }
        };
        alsoBought.setInfo(converted, getContentType());
        alsoBoughtSection.setVisibility(View.VISIBLE);
        alsoBoughtContainer.setVisibility(View.VISIBLE);
        // Removing old views first keeps exactly one strip in the container when results arrive
        // more than once.
        alsoBoughtContainer.removeAllViews();
        alsoBoughtContainer.addView(alsoBought);
        alsoBoughtSection.requestLayout();
        alsoBoughtContainer.requestLayout();
        alsoBoughtSection.invalidate();
        alsoBoughtContainer.invalidate();
    }



    /**
     * Updates which tabs are visible, dims the unselected tab to half opacity, and then replaces
     * the tab content with a new strip of the given items.
     */
    private void showIssueList(@Marker int type, List<OtherIssueItem> items) {

        updateTabVisibility();

        switch (type) {
            case TYPE_BACK_ISSUE:
            case TYPE_SAME_AUTHOR:
                tabBackIssue.setAlpha(1f);
                tabRelated.setAlpha(0.5f);
                break;
            default:
                tabBackIssue.setAlpha(0.5f);
                tabRelated.setAlpha(1f);
        }

        // The container is emptied before the activity check, so when no activity is attached the
        // old strip is removed and nothing replaces it.
        tabContentContainer.removeAllViews();
        if (getActivity() == null) return;

        OtherIssueRecyclerView layout = new OtherIssueRecyclerView(getActivity()) {
            @Override
            public void onItemClick(View view, OtherIssueItem item) {
                if (listener != null) listener.onResult(item);
            }
        };
        layout.setInfo(items, getContentType());
        tabContentContainer.addView(layout);

    }

    /**
     * Chooses tabs from which lists hold items: for example, 5 back issues and 0 related items
     * reach the third branch, which shows tabBackIssue and hides tabRelated and tabSameAuthor;
     * when both are empty, the whole bar is hidden.
     */
    private void updateTabVisibility() {
        boolean hasPreviousIssues = !isEmpty(backIssueItems);
        boolean hasRelatedIssues = !isEmpty(relatedItems);

        tabBar.setVisibility(View.VISIBLE);
        if (hasPreviousIssues && hasRelatedIssues) {
            tabRelated.setVisibility(View.VISIBLE);
            tabBackIssue.setVisibility(View.VISIBLE);
            tabSameAuthor.setVisibility(View.VISIBLE);
            tabViewAll.setVisibility(View.VISIBLE);
        } else if (hasRelatedIssues) {
            tabRelated.setVisibility(View.VISIBLE);
            tabSameAuthor.setVisibility(View.GONE);
            tabBackIssue.setVisibility(View.GONE);
            tabViewAll.setVisibility(View.GONE);
        } else if (hasPreviousIssues) {
            tabBackIssue.setVisibility(View.VISIBLE);
            tabSameAuthor.setVisibility(View.GONE);
            tabRelated.setVisibility(View.GONE);
            tabViewAll.setVisibility(View.VISIBLE);
        } else {
            tabBar.setVisibility(View.GONE);
            tabSameAuthor.setVisibility(View.GONE);
        }

        // Whatever the branches above set, tabViewAll ends visible for magazines and newspapers
        // and gone for every other type.
        if(getContentType() == ContentType.MAGAZINE||getContentType() == ContentType.NEWSPAPER){
            tabViewAll.setVisibility(View.VISIBLE);
        }else
        tabViewAll.setVisibility(View.GONE);

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * loadAll runs here, after onViewCreated has bound the views that its callbacks write to.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_issue, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Falls back to BOOK when no content type was stored under the key.
     */
    private ContentType getContentType() {
        return ContentType.parseType(getArguments().getInt(KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
    }

    /**
     * Returns an empty string when there are no arguments or no head code was stored.
     */
    private String getHeadCode() {
        return getArguments() != null
                ? getArguments().getString(KEY_HEAD_CODE, "")
                : "";
    }

    private String getIssueCode() {
        return getArguments() != null
                ? getArguments().getString(KEY_ISSUE_CODE, "")
                : "";
    }

    /**
     * Returns -404 when there are no arguments or no author id was stored.
     */
    private Integer getAuthorId() {
        return getArguments() != null
                ? getArguments().getInt(KEY_AUTHORS_ID, -404)
                : -404;
    }

    /**
     * Each tab tap is gated by AudioUtils.isClickAllowed and only redraws from the lists already
     * held, without sending a request.
     */
    private void setClickListeners() {

        tabBackIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioUtils.isClickAllowed(getActivity())) {
                    showIssueList(TYPE_BACK_ISSUE, backIssueItems);
                }
            }
        });
        tabRelated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioUtils.isClickAllowed(getActivity())) {
                    showIssueList(TYPE_RELATED, relatedItems);
                }
            }
        });
        // View All is wired only for periodicals: it wraps every current back issue as an
        // OtherIssueEntry and opens them in a CatalogDialog titled with the back-issues string;
        // other types hide it here.
        if(getContentType() == ContentType.NEWSPAPER|| getContentType() == ContentType.MAGAZINE){
            tabViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AudioUtils.isClickAllowed(getActivity())) {
                        List<FeatureItemInfo> items = new ArrayList<>();
                        for (OtherIssueItem item :
                                backIssueItems) {
                            items.add(new OtherIssueEntry(item,getContentType()));
                        }
                        CatalogDialog catalogDialog = new CatalogDialog(getContext(),
                                OtherIssueEntryFactory.createEntries(items, getContentType()),
                                getString(R.string.back_issues),
                                null,
                                false,
                                true
                        );
                        catalogDialog.show(getChildFragmentManager(), "");
                    }
                }
            });
        }else
        tabViewAll.setVisibility(View.GONE);
    }

    /**
     * Starts every needed request in one pass; since each callback that delivers items redraws the
     * tab strip with its own list, the last one to deliver decides which list is shown.
     */
    private void loadAll() {

        loadAlsoBought(getHeadCode(), getIssueCode());
        // Periodicals load back issues by head code; every other type loads same-author titles by
        // issue code and author id.
        if (getContentType() == ContentType.MAGAZINE||getContentType() == ContentType.NEWSPAPER) {
            loadBackIssues(getHeadCode());
        } else{
            loadIssuesByAuthor(getIssueCode(), getAuthorId());
        }

        // Only these three types also load related books, so for periodicals the related list
        // stays empty and tabRelated stays hidden.
        if (getContentType() == ContentType.BOOK ||
                getContentType() == ContentType.NOVEL ||
                getContentType() == ContentType.DISNEYBOOK) {
            loadRelatedBooks(getIssueCode());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before the tab listeners are set, since setClickListeners writes to
        // those view fields.
        bindViews(view);
        setClickListeners();
    }

}
