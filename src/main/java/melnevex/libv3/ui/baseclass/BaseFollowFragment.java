/*
 * Base fragment for a grid of content tied to the signed-in user's follows, with four sort
 * buttons, a filter popup and a popup listing the follow entries. onCreateView inflates the layout
 * once and wires the buttons and popups; onStart, when the session is logged in and dataLoaded is
 * false, shows progress, fills followList and calls the book or other content hook by contentType.
 * A sort button sets sortMode, restyles the buttons and calls loadPage; picking a filter sets
 * filterType and reloads through the same loadPage. Tapping a row in the follow popup sends a
 * follow-service request chosen by the entry's type, and onFollowResult updates the popup and
 * FollowManager. Login, logout, account and follow events arriving through update either clear the
 * screen or call refreshData, while subclasses supply the real loading through the empty hooks.
 */
package melnevex.libv3.ui.baseclass;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.config.FeatureFlags;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.listener.Callback;
import melnevex.libv3.listener.FollowItemListener;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.GetUserFollowRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.topseller.FollowListPopup;
import org.jetbrains.annotations.NotNull;

public abstract class BaseFollowFragment<T> extends AnalyticFragment {

    /**
     * Key strings, one for each sort and its inverted counterpart; DEFAULT has no inverted key,
     * and TITLE has keys but no SORT_ constant below.
     */
    protected static String RANK_KEY = "KEY_RANK";
    protected static String DEFAULT_KEY = "KEY_DEFAULT";
    protected static String INVERT_RANK_KEY = "KEY_INVERTRANK";
    protected static String DATE_KEY = "KEY_DATE";
    protected static String INVERT_DATE_KEY = "KEY_INVERTDATE";
    protected static String PRICE_KEY = "KEY_PRICE";
    protected static String INVERT_PRICE_KEY = "KEY_INVERTPRICE";
    protected static String TITLE_KEY = "KEY_TITLE";
    protected static String INVERT_TITLE_KEY = "KEY_INVERTTITLE";

    /**
     * Preference names covering the same sorts as the keys above, with the same pairing of base
     * and inverted forms.
     */
    protected static final String FOLLOW_RANK_PREF = "myfollow_rank";
    protected static final String FOLLOW_DEFAULT_PREF = "myfollow_default";
    protected static final String FOLLOW_DATE_PREF = "myfollow_date";
    protected static final String FOLLOW_PRICE_PREF = "myfollow_price";
    protected static final String FOLLOW_TITLE_PREF = "myfollow_title";
    protected static final String FOLLOW_INVERT_RANK_PREF = "myfollow_invertrank";
    protected static final String FOLLOW_INVERT_DATE_PREF = "myfollow_invertdate";
    protected static final String FOLLOW_INVERT_PRICE_PREF = "myfollow_invertprice";
    protected static final String FOLLOW_INVERT_TITLE_PREF = "myfollow_inverttitle";

    /**
     * SORT_NONE is the starting sortMode and matches no case in the highlight switches, so no
     * button looks selected until one is tapped. Each base sort n in 0..3 has its inverted form at
     * n + 4: DEFAULT 0 to 4, RANK 1 to 5, DATE 2 to 6, PRICE 3 to 7.
     */
    protected static final int SORT_NONE = -1;
    protected static final int SORT_DEFAULT = 0;
    protected static final int SORT_RANK = 1;
    protected static final int SORT_DATE = 2;
    protected static final int SORT_PRICE = 3;
    protected static final int SORT_INVERT_DEFAULT = 4;
    protected static final int SORT_INVERT_RANK = 5;
    protected static final int SORT_INVERT_DATE = 6;
    protected static final int SORT_INVERT_PRICE = 7;

    /**
     * Invoked by dismissDialogs, and so on every onStop, after the loading dialog is dismissed; it
     * may be null, which the call checks.
     */
    protected Callback listener;

    /**
     * Compared with ContentType.BOOK.getIntValue() in loadContent, loadFollowList and
     * setupSortPopup to choose between the book path and the path for every other type.
     */
    protected int contentType;
    protected FragmentArgs presenter;
    /**
     * Changed only by sortClickListener in this class; both the sort buttons and reloadCurrentPage
     * hand it to loadPage, so loadPage can receive SORT_NONE (-1) before any button is tapped.
     */
    protected int sortMode = SORT_NONE;
    /** The key of the sort shown now; a subclass sets it when it applies a sort. */
    protected String currentSortKey;
    protected String keyword = "";
    protected LoadingDialog dialog;
    /**
     * setItems resets it to false once a new list has been handed to the adapter.
     */
    protected boolean loadingMore = false;
    /**
     * refreshAdapter looks at this list's size, not at filteredItems, to decide between the empty
     * view and an adapter invalidation.
     */
    protected List<T> items = new ArrayList<>();
    protected ArrayAdapter<T> adapter;
    protected GridView gridView;
    protected ProgressBar progressBar;
    /**
     * onStart loads data only while this is false; this class only reads it, so unless a subclass
     * sets it every start reloads.
     */
    protected boolean dataLoaded = false;
    protected BannerItemListener helper;

    protected View rootView;
    protected WidgetRequestResult widgetResult;
    /**
     * setItems replaces this reference with the list it is given; logout and an emptied follow
     * list clear it in place.
     */
    protected List<T> filteredItems = new ArrayList<>();
    /**
     * Entries shown by the follow popup; loadFollowList either replaces it from a server response
     * or refills it from FollowManager's cache, filtered by contentType.
     */
    protected List<GetUserFollowInfo> followList = new ArrayList<>();
    /**
     * Built on the first showFollowPopup and reused afterwards; onFollowResult calls into it, so
     * results are only handled once the popup has been shown.
     */
    protected FollowListPopup followPopup;
    protected String lastKeyword = "";
    /**
     * Current filter: 1 all, 2 category, 3 author, 4 publisher, the same numbering
     * getFollowTypeSuffix maps to suffixes and followItem uses to pick a request.
     */
    protected int filterType = 1;
    protected TextView sortLabel;
    /**
     * Size of followList captured when the follow popup opens, compared on dismiss to tell whether
     * any entry was removed.
     */
    protected int followCount;

    private Button defaultButton;
    private Button rankButton;
    private Button dateButton;
    private Button priceButton;

    private ListPopupWindow sortPopup;
    /**
     * Flipped only by popupClickListener, where it decides whether a tap on the filter label shows
     * or dismisses sortPopup.
     */
    private boolean popupShowing = false;

    public BaseFollowFragment(int contentType, FragmentArgs presenter) {
        this.contentType = contentType;
        this.presenter = presenter;
        // The helper is built in the constructor, so it exists before any lifecycle callback runs.
        helper = new BannerItemListener(this, contentType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets re-read the column count, because the resource value can differ by
        // configuration; phones keep the fixed 3 columns set in onCreateView. gridView is null
        // until onCreateView has run, hence the check.
        if (FeatureFlags.isTablet && gridView != null) {
            gridView.setNumColumns(getResources().getInteger(R.integer.follow_grid_columns));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog must exist before showMessage or dismissDialogs (called from onStop)
        // touch it.
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and cached in rootView, so later calls
        // return the same tree with its listeners and state intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow, container, false);
            defaultButton = rootView.findViewById(R.id.btn_sort_default);
            rankButton = rootView.findViewById(R.id.btn_sort_rank);
            dateButton = rootView.findViewById(R.id.btn_sort_date);
            priceButton = rootView.findViewById(R.id.btn_sort_price);

            sortLabel = rootView.findViewById(R.id.tv_filter);
            progressBar = rootView.findViewById(R.id.progress_bar);

            // Must come after rootView and sortLabel are assigned, since it attaches click
            // listeners to sortLabel and to tv_follow found inside rootView.
            setupSortPopup();

            defaultButton.setOnClickListener(sortClickListener);
            rankButton.setOnClickListener(sortClickListener);
            dateButton.setOnClickListener(sortClickListener);
            priceButton.setOnClickListener(sortClickListener);

            gridView = rootView.findViewById(R.id.grid_view);
            if (FeatureFlags.isTablet) {
                gridView.setNumColumns(getResources().getInteger(R.integer.follow_grid_columns));
            } else {
                gridView.setNumColumns(3);
            }

            // Runs last so an override can use every view looked up above.
            initViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A logged-out session goes straight to the empty view; a logged-in one loads the follow
        // list and the content together, only while dataLoaded is false.
        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            if (!dataLoaded) {
                showProgress();
                loadFollowList();
                loadContent();
            }
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onStop() {
        dismissDialogs();

        // Dropping ImageLoader's memory cache on stop frees bitmaps held for the grid while the
        // fragment is not visible.
        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    protected void setListener(Callback listener) {
        this.listener = listener;
    }

    //region Protected

    protected void initDialog() {
        // Guarded so repeated onCreate calls keep the same dialog instead of building a new one.
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Hook run once from onCreateView, after all base views are found and wired.
     */
    protected void initViews() {
    }

    /**
     * Chosen by loadContent when contentType is the book type.
     */
    protected void loadBookContent() {
    }

    /**
     * Chosen by loadContent for every content type other than book.
     */
    protected void loadOtherContent() {

    }

    protected void updateSortButtonsHighlight() {
        // Phones use the plain styles; tablets use the same layout of steps with the tablet text
        // styles.
        if (!FeatureFlags.isTablet) {
            updateSortButtonsPlain();
        } else {
            // All four buttons are reset first because the switch below styles only one; without
            // the reset the previously selected button would stay highlighted.
            defaultButton.setBackgroundResource(R.drawable.bg_sort_button);
            defaultButton.setTextAppearance(getActivity(), R.style.SortButtonTablet);
            defaultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            rankButton.setBackgroundResource(R.drawable.bg_sort_button);
            rankButton.setTextAppearance(getActivity(), R.style.SortButtonTablet);
            rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            dateButton.setBackgroundResource(R.drawable.bg_sort_button);
            dateButton.setTextAppearance(getActivity(), R.style.SortButtonTablet);
            dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            priceButton.setBackgroundResource(R.drawable.bg_sort_button);
            priceButton.setTextAppearance(getActivity(), R.style.SortButtonTablet);
            priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // DEFAULT and RANK show ic_sort_down in their base form and DATE and PRICE show
            // ic_sort_up; each inverted mode shows the opposite arrow. setTextSize(14) follows
            // setTextAppearance so the fixed size wins over whatever size the style sets.
            switch (sortMode) {
                case SORT_DEFAULT:
                    defaultButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    defaultButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    defaultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                    defaultButton.setTextSize(14);
                    break;
                case SORT_RANK:
                    rankButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    rankButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                    rankButton.setTextSize(14);
                    break;
                case SORT_DATE:
                    dateButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    dateButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                    dateButton.setTextSize(14);
                    break;
                case SORT_PRICE:
                    priceButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    priceButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                    priceButton.setTextSize(14);
                    break;
                case SORT_INVERT_DEFAULT:
                    defaultButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    defaultButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    defaultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                    defaultButton.setTextSize(14);
                    break;
                case SORT_INVERT_RANK:
                    rankButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    rankButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                    rankButton.setTextSize(14);
                    break;
                case SORT_INVERT_DATE:
                    dateButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    dateButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                    dateButton.setTextSize(14);
                    break;
                case SORT_INVERT_PRICE:
                    priceButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                    priceButton.setTextAppearance(getActivity(), R.style.SortButtonTablet_Selected);
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                    priceButton.setTextSize(14);
                    break;
            }
        }
    }

    protected void updateSortButtonsPlain() {
        // Same reset-then-highlight pattern as the tablet branch, using the SortButton styles;
        // with sortMode SORT_NONE every button stays unselected.
        defaultButton.setBackgroundResource(R.drawable.bg_sort_button);
        defaultButton.setTextAppearance(getActivity(), R.style.SortButton);
        defaultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        rankButton.setBackgroundResource(R.drawable.bg_sort_button);
        rankButton.setTextAppearance(getActivity(), R.style.SortButton);
        rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        dateButton.setBackgroundResource(R.drawable.bg_sort_button);
        dateButton.setTextAppearance(getActivity(), R.style.SortButton);
        dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        priceButton.setBackgroundResource(R.drawable.bg_sort_button);
        priceButton.setTextAppearance(getActivity(), R.style.SortButton);
        priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        switch (sortMode) {
            case SORT_DEFAULT:
                defaultButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                defaultButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                defaultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                defaultButton.setTextSize(14);
                break;
            case SORT_RANK:
                rankButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                rankButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                rankButton.setTextSize(14);
                break;
            case SORT_DATE:
                dateButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                dateButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                dateButton.setTextSize(14);
                break;
            case SORT_PRICE:
                priceButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                priceButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                priceButton.setTextSize(14);
                break;
            case SORT_INVERT_DEFAULT:
                defaultButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                defaultButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                defaultButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                defaultButton.setTextSize(14);
                break;
            case SORT_INVERT_RANK:
                rankButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                rankButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_up, 0);
                rankButton.setTextSize(14);
                break;
            case SORT_INVERT_DATE:
                dateButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                dateButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                dateButton.setTextSize(14);
                break;
            case SORT_INVERT_PRICE:
                priceButton.setBackgroundResource(R.drawable.bg_sort_button_selected);
                priceButton.setTextAppearance(getActivity(), R.style.SortButton_Selected);
                priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_down, 0);
                priceButton.setTextSize(14);
                break;
        }
    }

    protected void refreshData() {
        // Progress is shown before the hook and reloads so it covers the whole refresh; the page
        // reload uses the current sortMode.
        showProgress();

        onBeforeRefresh();

        reloadCurrentPage();
        loadFollowList();
    }

    /**
     * Runs inside refreshData after progress is shown and before the page and follow list are
     * reloaded.
     */
    protected void onBeforeRefresh() {

    }

    protected void showFollowPopup(View view) {
        // Snapshot taken before showing, so the dismiss listener can tell whether rows were
        // removed while the popup was open.
        followCount = followList.size();

        if (followPopup == null) {
            followPopup = new FollowListPopup(view, R.layout.popup_follow_list, false);
            followPopup.setFollowItemListener(followItemListener);
            // The listener is created once and reads followList at dismiss time. Example: 5
            // entries at open, 2 removed gives 3, not 5, so FollowManager is notified; removing
            // all 5 gives 0, which also clears filteredItems and shows the empty view.
            followPopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    int followCountAfter = followList.size();
                    if (followCount != followCountAfter) {
                        if (followCountAfter == 0) {
                            filteredItems.clear();
                            showEmptyView();
                        }

                        FollowManager.getInstance().notifyFollowChanged();
                    }
                }
            });
        }

        // Passed again on every show because loadFollowList may have replaced the followList
        // reference since the popup was built.
        followPopup.setFollowList(followList);
        followPopup.showPopup();
    }

    protected void setItems(List<T> items) {
        // adapter must already be set, since it is notified right after the swap.
        filteredItems = items;
        adapter.notifyDataSetChanged();
        loadingMore = false;
    }

    protected void reloadCurrentPage() {
        // Reloads with the sort constant in sortMode, the same value the sort buttons pass to
        // loadPage.
        loadPage(sortMode);
    }

    /**
     * Called with one of the SORT_ constants, from the sort buttons and from reloadCurrentPage.
     */
    protected void loadPage(int page) {
    }

    protected void onRangeChanged(int begin, int count) {
    }

    protected void onItemsLoaded(String from, String to, List<T> items, int total) {
    }

    protected void onKeywordChanged(String keyword) {
    }

    protected void onSearch(String keyword) {
    }

    protected void onWidgetResult(WidgetRequestResult result, int sortMode, int totalItems, List<GetUserFollowInfo> _followList) {
    }

    protected void followItem(GetUserFollowInfo item, int position) {
        // Needs a logged-in session, since the user id comes from the session's user token.
        int userId = ClientMeService.getInstance().getSession().getUser().getToken().getMelnevexNumericId();
        String code = item.getCode();
        int type = item.getType();

        // Type 1 goes to the all request, 2 to category, 3 to author and 4 to publisher; any other
        // type sends nothing and leaves the popup as it is.
        if (type == 1) {
            requestFollowAll(item, position, code, userId);
        } else if (type == 2) {
            requestFollowCategory(item, position, code, userId);
        } else if (type == 4) {
            requestFollowPublisher(item, position, code, userId);
        } else if (type == 3) {
            requestFollowAuthor(item, position, code, userId);
        }
    }

    protected void onFollowResult(ApiResponse<UserFollowInfo> response, GetUserFollowInfo item, int position) {
        // On success the row at position leaves the popup and FollowManager.updateFollow gets the
        // item with false; on failure the popup is redrawn and the server message is shown as a
        // toast.
        if (response.isSuccess()) {
            followPopup.removeItem(position);

            FollowManager.getInstance().updateFollow(item, contentType, false);
        } else {
            followPopup.refresh();

            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    protected void showMessage(String message) {
        // A detached fragment has no activity for the dialog text, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        // An empty message selects the default loading text; any other text is shown as given.
        if (message.isEmpty()) {
            dialog.showLoading(false, getActivity().getString(R.string.loading));
        } else {
            dialog.showLoading(false, message);
        }
    }

    protected void showEmptyView() {
        // Needs rootView and gridView from onCreateView; the text falls back to follow_empty when
        // getEmptyText returns null.
        TextView emptyView = rootView.findViewById(R.id.tv_empty);
        String emptyText = getEmptyText();
        emptyView.setText(emptyText != null ? emptyText : getActivity().getResources().getString(R.string.follow_empty));
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        gridView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // Hiding progress here means every path that ends in the empty view also stops the
        // spinner.
        hideProgress();
    }

    protected void hideEmptyView() {
        TextView emptyView = rootView.findViewById(R.id.tv_empty);
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
        // loading ends.
        progressBar.setVisibility(View.INVISIBLE);
    }

    protected void refreshAdapter() {
        // An empty items list shows the empty view instead; otherwise the adapter, when present,
        // is invalidated so the grid rebuilds.
        if (items.size() == 0) {
            showEmptyView();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    protected void loadFollowList() {
        // Two paths: with nothing cached the list comes from the server, otherwise the cached list
        // is filtered for this content type.
        final List<GetUserFollowInfo> list = FollowManager.getInstance().getFollowList();
        // Nothing cached yet: fetch the follow list from the server
        if (list.size() == 0) {
            List<Byte> typeCollection = new ArrayList<>();

            // Book screens ask for types 1, 3 and 4 (all, author, publisher); other types ask for
            // 2 and 4 (category, publisher). The index-based add calls simply append in order.
            if (contentType == ContentType.BOOK.getIntValue()) {
                typeCollection.add(0, (byte) 1);
                typeCollection.add(1, (byte) 3);
                typeCollection.add(2, (byte) 4);
            } else {
                typeCollection.add(0, (byte) 2);
                typeCollection.add(1, (byte) 4);
            }

            NewObService.Companion.getInstance().getObShopAPI().requestGetUserFollowInfo(typeCollection, new ApiCallback<GetUserFollowRequestResult>() {
                @Override
                public void onCachingBody(GetUserFollowRequestResult responseBody) {
                    // Both the cached body and the completed body replace followList, so a cached
                    // result shows first and the fresh one overwrites it.
                    followList = responseBody.getResult();
                }

                @Override
                public void onComplete(GetUserFollowRequestResult responseBody) {
                    followList = responseBody.getResult();
                }

                // Errors and token expiry leave followList as it was.
                @Override
                public void onError(@NotNull ApiError apiError) {

                }

                @Override
                public void onTokenExpired(@NotNull String s) {

                }
            });

            // Also asks FollowManager to fetch its own list, so a later call can take the cached
            // path.
            FollowManager.getInstance().requestFollowList();
        } else {
            // Cleared and refilled in place rather than replaced. Filtering mirrors the request
            // sets: cached types [1, 2, 3, 4] become [1, 3, 4] for books and [2, 4] otherwise.
            followList.clear();

            if (contentType == ContentType.BOOK.getIntValue()) {
                for (GetUserFollowInfo item : list) {
                    if (item.getType() != 2) {
                        followList.add(item);
                    }
                }
            } else {
                for (GetUserFollowInfo item : list) {
                    if (item.getType() == 2 || item.getType() == 4) {
                        followList.add(item);
                    }
                }
            }
        }
    }

    protected void dismissDialogs() {
        // dialog is created in onCreate, which precedes onStop, so it is set whenever this runs
        // from onStop.
        dialog.dismissLoading();

        if (listener != null) {
            listener.onCallback();
        }
    }

    //endregion

    //region Popup

    protected void setupSortPopup() {
        // Labels come from the application context's resources; the author entry is added only for
        // books, so list positions differ between the two content types.
        sortPopup = new ListPopupWindow(getActivity());
        final List<String> labels = new ArrayList<>();

        Resources resources = AppConfig.getInstance().getContext().getResources();
        final String allLabel = resources.getString(R.string.follow_filter_all);
        final String authorLabel = resources.getString(R.string.follow_filter_author);
        final String categoryLabel = resources.getString(R.string.follow_filter_category);
        final String publisherLabel = resources.getString(R.string.follow_filter_publisher);

        labels.add(allLabel);
        if (contentType == ContentType.BOOK.getIntValue()) {
            labels.add(authorLabel);
        }
        labels.add(categoryLabel);
        labels.add(publisherLabel);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_follow_filter, labels);

        sortPopup.setAdapter(adapter);
        sortPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.follow_filter_popup_width));
        sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                // Matched by label text rather than position. Example: position 2 is category for
                // books ([all, author, category, publisher]) but publisher otherwise ([all,
                // category, publisher]).
                String label = labels.get(i);

                if (label.equals(allLabel)) {
                    // Choosing the filter that is already active only closes the popup, skipping
                    // the label update and the reload.
                    if (filterType == 1) {
                        sortPopup.dismiss();
                        return;
                    } else {
                        filterType = 1;
                        sortLabel.setText(allLabel);
                    }
                } else if (label.equals(categoryLabel)) {
                    if (filterType == 2) {
                        sortPopup.dismiss();
                        return;
                    } else {
                        filterType = 2;
                        sortLabel.setText(categoryLabel);
                    }
                } else if (label.equals(authorLabel)) {
                    if (filterType == 3) {
                        sortPopup.dismiss();
                        return;
                    } else {
                        filterType = 3;
                        sortLabel.setText(authorLabel);
                    }
                } else if (label.equals(publisherLabel)) {
                    if (filterType == 4) {
                        sortPopup.dismiss();
                        return;
                    } else {
                        filterType = 4;
                        sortLabel.setText(publisherLabel);
                    }
                }

                // The empty string shows the default loading text while the page reloads with the
                // new filterType.
                showMessage("");
                reloadCurrentPage();

                sortPopup.dismiss();
            }
        });

        // The filter label and tv_follow share one listener, which branches on the view id.
        sortLabel.setOnClickListener(popupClickListener);
        TextView sortDropdown = rootView.findViewById(R.id.tv_follow);
        sortDropdown.setOnClickListener(popupClickListener);
    }

    //endregion

    //region Listener

    protected View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The filter label toggles sortPopup anchored to the tapped view; tv_follow opens the
            // follow list popup instead.
            if (view.getId() == R.id.tv_filter) {
                sortPopup.setAnchorView(view);

                if (popupShowing) {
                    sortPopup.dismiss();
                    popupShowing = false;
                } else {
                    sortPopup.show();
                    popupShowing = true;
                }
            } else if (view.getId() == R.id.tv_follow) {
                showFollowPopup(view);
            }
        }
    };

    /**
     * Given to followPopup when it is built, so a tap on a follow row reaches followItem with that
     * row's position.
     */
    protected FollowItemListener followItemListener = new FollowItemListener() {
        @Override
        public void onFollowItemClick(GetUserFollowInfo item, int position) {
            followItem(item, position);
        }
    };

    /**
     * Tapping a button whose base sort is not active selects that base sort; tapping it again
     * switches to the inverted sort. Example: DATE (2), tap gives INVERT_DATE (6), tap again gives
     * DATE since 6 is not 2. sortMode is set before updateSortButtonsHighlight because that method
     * reads it.
     */
    protected View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Progress is shown for any click, before the id is checked.
            showProgress();

            if (view.getId() == R.id.btn_sort_default) {
                if (sortMode != SORT_DEFAULT) {
                    sortMode = SORT_DEFAULT;
                    updateSortButtonsHighlight();
                    loadPage(SORT_DEFAULT);
                } else {
                    sortMode = SORT_INVERT_DEFAULT;
                    updateSortButtonsHighlight();
                    loadPage(SORT_INVERT_DEFAULT);
                }
            } else if (view.getId() == R.id.btn_sort_rank) {
                if (sortMode != SORT_RANK) {
                    sortMode = SORT_RANK;
                    updateSortButtonsHighlight();
                    loadPage(SORT_RANK);
                } else {
                    sortMode = SORT_INVERT_RANK;
                    updateSortButtonsHighlight();
                    loadPage(SORT_INVERT_RANK);
                }
            } else if (view.getId() == R.id.btn_sort_date) {
                if (sortMode != SORT_DATE) {
                    sortMode = SORT_DATE;
                    updateSortButtonsHighlight();
                    loadPage(SORT_DATE);
                } else {
                    sortMode = SORT_INVERT_DATE;
                    updateSortButtonsHighlight();
                    loadPage(SORT_INVERT_DATE);
                }
            } else if (view.getId() == R.id.btn_sort_price) {
                if (sortMode != SORT_PRICE) {
                    sortMode = SORT_PRICE;
                    updateSortButtonsHighlight();
                    loadPage(SORT_PRICE);
                } else {
                    sortMode = SORT_INVERT_PRICE;
                    updateSortButtonsHighlight();
                    loadPage(SORT_INVERT_PRICE);
                }
            }
        }
    };

    //endregion

    //region Extension

    protected void loadContent() {
        // Book content goes to loadBookContent; every other content type goes to loadOtherContent.
        if (contentType == ContentType.BOOK.getIntValue()) {
            loadBookContent();
        } else {
            loadOtherContent();
        }
    }

    /**
     * Maps a follow type to a suffix, for example 3 to ".author"; any value outside 1..4 returns
     * null.
     */
    protected String getFollowTypeSuffix(int followType) {
        if (followType == 1) {
            return ".all";
        } else if (followType == 2) {
            return ".category";
        } else if (followType == 3) {
            return ".author";
        } else if (followType == 4) {
            return ".publisher";
        }

        return null;
    }

    protected boolean hasSubWidgets(WidgetRequestResult result) {
        // True whenever the sub-widget list is non-null, even when empty; a null result, a null
        // inner result or any exception while reading them gives false.
        try {
            if (result.getResult() == null) {
                return false;
            }

            List<WidgetInfo> subWidgets = result.getResult().getSubListSubwidgets();
            return subWidgets != null;
        } catch (Exception exception) {
            return false;
        }
    }

    protected void onWidgetLoaded(WidgetRequestResult result) {

    }

    /** The empty view's text; null keeps the default follow_empty text. */
    protected String getEmptyText() {
        return null;
    }

    protected void onDataReady() {

    }

    /**
     * Each of the four request methods captures item and position at tap time and hands the
     * response to onFollowResult, which is where the popup and FollowManager are updated.
     */
    protected void requestFollowAll(final GetUserFollowInfo item, final int position, String code, int userId) {
        AccountManager.getInstance().getFollowService().requestFollowAll(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {
            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {
                onFollowResult(response, item, position);
            }
        }, code, userId);
    }

    protected void requestFollowAuthor(final GetUserFollowInfo item, final int position, String code, int userId) {
        AccountManager.getInstance().getFollowService().requestFollowAuthor(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {
            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {
                onFollowResult(response, item, position);
            }
        }, code, userId);
    }

    protected void requestFollowCategory(final GetUserFollowInfo item, final int position, String code, int userId) {
        AccountManager.getInstance().getFollowService().requestFollowCategory(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {
            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {
                onFollowResult(response, item, position);
            }
        }, code, userId);
    }

    protected void requestFollowPublisher(final GetUserFollowInfo item, final int position, String code, int userId) {
        AccountManager.getInstance().getFollowService().requestFollowPublisher(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {
            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {
                onFollowResult(response, item, position);
            }
        }, code, userId);
    }

    //endregion

    @Override
    public void update(Observable observable, Object data) {
        // Only AnalyticEvent data is handled. A logout clears the follow and item lists and shows
        // the empty view without any request; login, account update and follow change all go
        // through refreshData.
        if (data instanceof AnalyticEvent) {
            final AnalyticEvent notification = (AnalyticEvent) data;
            if (notification.getType() == AnalyticEvent.LOGGED_OUT) {
                followList.clear();
                filteredItems.clear();
                showEmptyView();
            } else if (notification.getType() == AnalyticEvent.LOGIN) {
                refreshData();
            } else if (notification.getType() == AnalyticEvent.ACCOUNT_UPDATED) {
                refreshData();
            } else if (notification.getType() == AnalyticEvent.FOLLOW_CHANGED) {
                refreshData();
            }
        }
    }

    public void onRetry() {

    }
}
