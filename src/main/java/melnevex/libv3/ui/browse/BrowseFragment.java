/*
 * Builds the browse screen as a tab pager with a book page, a magazine page and an audio page,
 * each added only when its boolean resource flag is set. The book and magazine pages are filled
 * from shop widgets fetched by string ID, and each request answers through onCachingBody and
 * onComplete, which handle the response the same way. Some responses are kept in fields, so a
 * later switch to that sub-tab can show them without a new request. Tapping an entry opens it
 * through one or two chained widget requests, and follow or unfollow clicks go to the book or
 * magazine follow API according to content type and sub-tab. The fragment observes the analytics
 * notifier from onCreate to onDestroy, and an update event sets forceReload so the current sub-tab
 * is fetched again and refreshed in place.
 */
package melnevex.libv3.ui.browse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;
import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.listener.ItemSelectListener;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.catalog.HomeTabsFragment.TabPagerAdapter;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import org.jetbrains.annotations.NotNull;
import com.google.android.gms.analytics.HitBuilders;

public class BrowseFragment extends ShopBaseFragment {

    /**
     * Prefetches the magazine publisher widget into publisherMagazineResult without drawing
     * anything. loadMagazinePublishers later shows that stored result instead of requesting again,
     * unless forceReload is set. Errors and token expiry leave the field as it was.
     */
    private void loadPublisherMagazine() {
        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {
                publisherMagazineResult = response;

            }

            @Override
            public void onComplete(WidgetRequestResult response) {
                publisherMagazineResult = response;
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_magazine", listener);
    }


    /**
     * Prefetches the magazine title widget into magazineResult, the field loadMagazines shows from
     * when forceReload is false. No view is touched here, and a failed request leaves the field
     * unchanged.
     */
    private void loadMagazine() {
        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {
                magazineResult = response;
            }

            @Override
            public void onComplete(WidgetRequestResult response) {
                magazineResult = response;
            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.magazine", listener);
    }

    /**
     * Shows a widget list in the yv container through a single WidgetListFragment. The first call
     * creates it and attaches it with the child fragment manager. Later calls reuse the same
     * fragment and only pass it the new list with the current contentType and subTabIndex.
     */
    private void showWidgetList(List<WidgetInfo> widgets) {
        this.widgets = widgets;
        if (shelfFragment == null) {
            shelfFragment = new WidgetListFragment(widgets,
                    contentType, subTabIndex, followListener);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.yv, shelfFragment);
            transaction.setTransition(4097); // fragment open transition
            transaction.commit();
        } else {
            shelfFragment.setWidgets(widgets,
                    contentType, subTabIndex);
        }
    }

    /**
     * TAB_DEFAULT and TAB_AUTHOR share the value 0, so the default sub-tab is the author list for
     * books. For magazines, sub-tab 0 is the title list, and TAB_PUBLISHER (1) is the publisher
     * list for both types.
     */
    public static final int TAB_DEFAULT = 0;

    public static final int TAB_AUTHOR = 0;
    public static final int TAB_PUBLISHER = 1;

    /**
     * Selects the page that the loaders, follow handlers, reload and styleTabs work on. onCreate
     * sets it from the resource flags, and onTabSelected and openWidget overwrite it later.
     */
    private int contentType = ContentType.BOOK.getIntValue();

    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter tabAdapter;
    private ViewPager viewPager;


    private BrowseListFragment bookList;
    private BrowseListFragment magazineList;
    private ShopStandFragment audioFragment;
    private LoadingDialog loadingDialog;

    /**
     * Last response per browse widget. publisherBookResult, magazineResult and
     * publisherMagazineResult also act as stores: the matching load method shows them instead of
     * making a request. authorResult is only written.
     */
    private WidgetRequestResult authorResult, publisherBookResult, magazineResult, publisherMagazineResult;
    private BrowseMobile bookListView;
    private BrowseMobile magazineListView;

    private Button bookTabButton, magazineTabButton;

    /**
     * While true, loadBookAuthors does not show the progress bar. Every load callback that draws a
     * list clears it, and so does an author error.
     */
    private boolean isRefreshing;
    /**
     * Kept across onCreateView calls, so the pager, tab strip and child page fragments are built
     * once per fragment instance.
     */
    private View rootView;
    /**
     * Becomes true after the first author response, so the publisher prefetch in
     * loadPublisherWidgets starts only once.
     */
    private boolean authorLoaded;

    private Spinner filterSpinner;
    private String[] filterNames;
    private String[] filterValues;

    private static final String BOOK_AUTHOR_KEY = "key_v3_melnevex_browse_book_author";
    private static final String BOOK_PUBLISHER_KEY = "key_v3_melnevex_browse_book_publisher";
    private static final String MAGAZINE_TITLE_KEY = "key_v3_melnevex_browse_magazine_title";
    private static final String MAGAZINE_PUBLISHER_KEY = "key_v3_melnevex_browse_magazine_publisher";

    /**
     * The widget last opened by openWidget. Its items are shown together with currentWidgetId,
     * which loadWidgetItems may have switched to the id of the widget's first sub-widget.
     */
    private WidgetInfo currentWidget;
    private String currentWidgetId = "";
    /**
     * 0 selects authors (books) or titles (magazines), and 1 selects publishers. Together with
     * contentType it picks the loader in reload, onTabSelected and onFilterSelected.
     */
    private int subTabIndex = 0;

    protected ProgressBar progressBar;

    private WidgetListFragment shelfFragment;
    private List<WidgetInfo> widgets = new ArrayList<WidgetInfo>();

    /**
     * Receives follow clicks from the lists. It is passed to both BrowseMobile views and to every
     * showWidgetItems call, so their follow buttons reach followWidget or unfollowWidget. The
     * start and end hooks do nothing.
     */
    FollowListener followListener = new FollowListener() {

        @Override
        public void onUnfollow(int contentType, int subTab, final WidgetInfo widget, final int position) {

            unfollowWidget(contentType, subTab, widget, position);

        }

        @Override
        public void onFollow(int contentType, int subTab, final WidgetInfo widget, final int position) {

            followWidget(contentType, subTab, widget, position);


        }

        @Override
        public void onFollowStart() {

        }

        @Override
        public void onFollowEnd() {

        }
    };

    /**
     * Picks the follow API by content type and sub-tab: a book author goes to followBook, and a
     * book publisher or any magazine goes to followMagazine. Other combinations, such as a book
     * with sub-tab 2 or an audio type, send nothing. The user id is read through the session,
     * account and user chain, so a full session must exist before the call.
     */
    private void followWidget(int contentType, int subTab, final WidgetInfo widget, final int position) {

        final int userId = ClientMeService.getInstance().getSession().getAccount().getUser().getId();

        String id = widget.getId();

        if (contentType == ContentType.BOOK.getIntValue()) {

            if (subTab == TAB_AUTHOR) {

                followBook(widget, true, position, userId, contentType);

            } else if (subTab == TAB_PUBLISHER) {

                followMagazine(widget, true, position, userId, contentType); //use magazine api for publisher
            }

        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {

            followMagazine(widget, true, position, userId, contentType);
        }
    }

    /**
     * Follows the widget's id through the book follow service. The response goes to onFollowResult
     * with followed set to true and action code 3.
     */
    private void followBook(final WidgetInfo widget, final boolean ignore, final int position, int userId, final int contentType) {
        AccountManager.getInstance().getFollowService().followBook(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {

            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {

                onFollowResult(response, widget, ignore, true, position, contentType, 3);

            }
        }, widget.getId(), userId);
    }

    /**
     * Mirror of followWidget for unfollowing: a book author goes to unfollowBook, and a book
     * publisher or any magazine goes to unfollowMagazine. Any other content type or sub-tab sends
     * nothing.
     */
    private void unfollowWidget(int contentType, int subTab, final WidgetInfo widget, final int position) {

        final int userId = ClientMeService.getInstance().getSession().getAccount().getUser().getId();

        String id = widget.getId();

        if (contentType == ContentType.BOOK.getIntValue()) {

            if (subTab == TAB_AUTHOR) {

                unfollowBook(widget, true, position, userId, contentType);

            } else if (subTab == TAB_PUBLISHER) {

                unfollowMagazine(widget, true, position, userId, contentType); //use magazine api for publisher
            }

        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {

            unfollowMagazine(widget, true, position, userId, contentType);
        }
    }

    /**
     * Follows through the magazine API with action code 4. Example: following a publisher on book
     * sub-tab 1 comes here, so onFollowResult receives contentType BOOK and action 4. It then
     * updates bookList but reports the magazine code.
     */
    private void followMagazine(final WidgetInfo widget, final boolean ignore, final int position, int userId, final int contentType) {
        AccountManager.getInstance().getFollowService().followMagazine(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {

            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {

                onFollowResult(response, widget, ignore, true, position, contentType, 4);

            }
        }, widget.getId(), userId);
    }

    /**
     * Called by update() only after it has set forceReload. This makes reload fetch the current
     * sub-tab again instead of showing a stored result.
     */
    private void reloadAfterChange() {

        reload();
    }

    /**
     * Unfollows through the book follow service. The result goes to onFollowResult with followed
     * set to false and action code 3.
     */
    private void unfollowBook(final WidgetInfo widget, final boolean ignore, final int position, int userId, final int contentType) {
        AccountManager.getInstance().getFollowService().unfollowBook(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {

            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {

                onFollowResult(response, widget, ignore, false, position, contentType, 3);

            }
        }, widget.getId(), userId);
    }

    /**
     * On success, the follow state is updated on the page of the request's content type: book
     * updates bookList, and every other type updates magazineList. The change is then reported and
     * the following list is refreshed. On failure, only a short toast with the response message
     * appears.
     */
    private void onFollowResult(ApiResponse<UserFollowInfo> response, WidgetInfo widget, boolean ignore, boolean followed, int position, int contentType, int action) {
        if (response.isSuccess()) {

            if (contentType == ContentType.BOOK.getIntValue()) {

                bookList.setFollowed(followed);

            } else {

                magazineList.setFollowed(followed);
            }

            // The title and type come from the widget being followed. The action
            // code is 3 for the book follow API and 4 for the magazine follow API.
            AccountService.getInstance().reportFollow(action, contentType, widget.getId(), widget.getTitle(), followed);
            AccountService.getInstance().refreshFollowing();

        } else {

            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unfollows through the magazine API with action code 4. Book publishers use this path as
     * well.
     */
    private void unfollowMagazine(final WidgetInfo widget, final boolean ignore, final int position, int userId, final int contentType) {
        AccountManager.getInstance().getFollowService().unfollowMagazine(getActivity(), new ApiCallback.Listener<UserFollowInfo>() {

            @Override
            public void onResponse(ApiResponse<UserFollowInfo> response) {

                onFollowResult(response, widget, ignore, false, position, contentType, 4);

            }
        }, widget.getId(), userId);
    }

    /**
     * Connects the BrowseMobile views back to this fragment. Tapping an item opens its widget, and
     * tapping a tab stores the new content type and sub-tab and then loads that list. Filter
     * changes are ignored.
     */
    private ItemSelectListener itemSelectListener = new ItemSelectListener() {

        @Override
        public void onItemSelected(WidgetInfo subWidget, int contentType, int tabIndex, int page) {

            openWidget(subWidget, contentType, tabIndex, page);

        }

        @Override
        public void onTabSelected(int tabIndex, int contentType) {

            // Stored before loading, so callbacks and follow handlers that read these fields use
            // the tab just chosen. An index other than 0 or 1 is stored, but nothing is loaded.
            subTabIndex = tabIndex;
            BrowseFragment.this.contentType = contentType;

            if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {
                if (subTabIndex == 0) {
                    loadBookAuthors();
                } if (subTabIndex == 1) {
                    loadPublisherBooks();
                }
            } else {
                if (subTabIndex == 0) {
                    loadMagazines();
                } if (subTabIndex == 1) {
                    loadMagazinePublishers();
                }
            }

        }

        @Override
        public void onFilterChanged(int filter, int contentType) {

        }
    };

    /**
     * When true, loaders skip their stored result and pass the fresh list to setUpdateList instead
     * of setInfo. The first callback that uses it clears it.
     */
    private boolean forceReload = false;

    /**
     * Creates the dialog once; later calls keep the existing one.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());

        }

    }

    /**
     * VISIBLE here, while hideProgress uses INVISIBLE, which keeps the bar's space in the layout.
     * Callbacks and onStop use GONE instead.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Number of pager pages, set once in onCreateView. Until then it is 0 and selectTab does
     * nothing.
     */
    int tabCount;

    /**
     * Prefetches stored results for each enabled content type: publisher books when D is set, and
     * magazine titles and publishers when W or d0 is set. The responses only fill fields; pages
     * show them when the user switches sub-tabs.
     */
    protected void loadAllWidgets() {

        if (AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.D)) {

            loadPublisherBookResult();
        }

        if (AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.W) || AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.d0)) {

            loadMagazine();
            loadPublisherMagazine();
        }
    }

    /**
     * Like loadAllWidgets but for publisher widgets only. The first author response starts it
     * through the authorLoaded check.
     */
    protected void loadPublisherWidgets() {

        if (AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.D)) {

            loadPublisherBookResult();
        }

        if (AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.W) || AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.d0)) {

            loadPublisherMagazine();
        }
    }

    /**
     * Compares each page title with title and moves the pager to a match. Example: with pages
     * titled Z, x4 and M, a title equal to the x4 string selects page 1. The loop keeps going
     * after a match, so if two titles are equal the last one wins.
     */
    public void selectTab(String title) {

        for (int i = 0; i < tabCount; i++) {

            if (viewPager.getAdapter().getPageTitle(i).equals(title)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags crash reports sent while this screen is in use with the browse screen name.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Browse");

        // Removed again in onDestroy, so update() can trigger reloads for the whole life of the
        // fragment.
        AnalyticsNotifier.getInstance().addObserver(this);

        // The initial content type follows the first enabled page: book when D is set, otherwise
        // magazine when W or d0 is set. With none of them set, the field keeps its book default.
        if (AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.D)) {

            contentType = ContentType.BOOK.getIntValue();
        } else if (AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.W) || AppConfig.getInstance()
                .getApplication()
                .getResources()
                .getBoolean(R.bool.d0)) {

            contentType = ContentType.MAGAZINE.getIntValue();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // The view is inflated only once. On a later call the same rootView and pager are
        // returned, and the two lists built above stay empty and unused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.k8, container, false);

            if (AppConfig.getInstance()
                    .getApplication()
                    .getResources()
                    .getBoolean(R.bool.D)) {

                // Book page: the view shares followListener and itemSelectListener and is wrapped
                // in a BrowseListFragment that becomes the pager page. Its title, string Z, is
                // what the title lookups below compare against.
                bookListView = new BrowseMobile(getActivity(),followListener,ContentType.BOOK.getIntValue(),subTabIndex);
                bookListView.setType(ContentType.BOOK.getIntValue());
                bookListView.setItemSelectListener(itemSelectListener);

                bookList = new BrowseListFragment(bookListView);

                fragmentList.add(bookList);
                titleList.add(getActivity().getResources().getString(R.string.Z));
            }

            if (AppConfig.getInstance()
                    .getApplication()
                    .getResources()
                    .getBoolean(R.bool.W) || AppConfig.getInstance()
                    .getApplication()
                    .getResources()
                    .getBoolean(R.bool.d0)) {

                // Magazine page, built the same way as the book page; its title string x4
                // identifies it in handleBackPress, isCurrentListAtTop and trackTabView.
                magazineListView = new BrowseMobile(getActivity(),followListener,ContentType.MAGAZINE.getIntValue(),subTabIndex);
                magazineListView.setType(ContentType.MAGAZINE.getIntValue());
                magazineListView.setItemSelectListener(itemSelectListener);

                magazineList = new BrowseListFragment(magazineListView);

                fragmentList.add(magazineList);
                titleList.add(getActivity().getResources().getString(R.string.x4));
            }

            if (AppConfig.getInstance()
                    .getApplication()
                    .getResources()
                    .getBoolean(R.bool.C)) {

                // Audio page; its title string M is what refreshAudioTab and isCurrentListAtTop
                // look for.
                audioFragment = new ShopStandFragment(ContentType.AUDIO.getIntValue(), null);

                fragmentList.add(audioFragment);
                titleList.add(getActivity().getResources().getString(R.string.M));
            }

            progressBar = (ProgressBar) rootView.findViewById(R.id.T2);

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.Mx);
            tabStrip.setTextSize((int) getContext().getResources().getDimension(R.dimen.Xd));

            // Page order is the order of adding: book, magazine, audio. An index therefore points
            // to different pages depending on the flags; for example, with only W and C set, audio
            // is index 1. This is why other methods find pages by title rather than by index.
            tabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList, titleList, getActivity());

            viewPager = (ViewPager) rootView.findViewById(R.id.Up);
            viewPager.setAdapter(tabAdapter);
            // The offscreen limit equals the page count, so every page fragment stays alive and
            // keeps its list while other pages are shown.
            viewPager.setOffscreenPageLimit(titleList.size());

            tabCount = titleList.size();

            int tabSelectedColor = getActivity().getResources().getColor(R.color.e2);
            int tabBackGroundColor = getActivity().getResources().getColor(R.color.J5);

            tabStrip.setIndicatorColor(tabSelectedColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.m7));
            tabStrip.setDividerColor(tabBackGroundColor);
            // Style 0 is Typeface.NORMAL.
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), 0);
            tabStrip.setViewPager(viewPager);

            // Sends the hit for the page shown first, because the listener set below only reacts
            // to later page changes.
            trackTabView(viewPager.getCurrentItem());

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // refreshAudioTab receives the page being left, because currentPage still
                    // holds it until the next line. Example: moving from audio at 2 to magazine at
                    // 1 calls refreshAudioTab(2) and refreshes the audio page.
                    trackTabView(i);
                    refreshAudioTab(currentPage);
                    currentPage = i;
                    // Rebuilds the activity's options menu for the newly selected page.
                    FragmentTabs.getInstance().invalidateOptionsMenu();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            return rootView;
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the addObserver call in onCreate, so the notifier stops calling update() once
        // the fragment is destroyed.
        AnalyticsNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreenView();

        // Notifications are enabled only between onStart and onStop of this screen.
        FragmentTabs.setNotificationsEnabled(true);

    }


    @Override
    public void onStop() {
        FragmentTabs.setNotificationsEnabled(false);
        // Hides the bar in case a request is still open when the screen leaves. The image memory
        // cache is then cleared while the screen is not visible.
        progressBar.setVisibility(View.GONE);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Unlike the other list loaders, this one has no stored-result shortcut and always makes a
     * request. The progress bar appears only on a normal load; forced reloads and refreshes update
     * the list without it.
     */
    private void loadBookAuthors() {
        if (!forceReload && !isRefreshing) {
            showProgress();
        }

        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            // onCachingBody and onComplete run the same steps. If both arrive for one forced
            // request, the first clears forceReload, so the second goes through setInfo rather
            // than setUpdateList.
            @Override
            public void onCachingBody(WidgetRequestResult response) {
                progressBar.setVisibility(View.GONE);

                authorResult = response;
                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (!forceReload) {
                    bookListView.setInfo(response.getResult().getSubListSubwidgets(),false);
                } else {
                    bookListView.setUpdateList(response.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

                // The first author response starts the publisher prefetch. A later switch to the
                // publisher sub-tab can then draw from publisherBookResult or
                // publisherMagazineResult without waiting.
                if (!authorLoaded) {
                    loadPublisherWidgets();
                    authorLoaded = true;
                }

            }

            @Override
            public void onComplete(WidgetRequestResult response) {

                progressBar.setVisibility(View.GONE);

                authorResult = response;
                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (!forceReload) {
                    bookListView.setInfo(response.getResult().getSubListSubwidgets(),false);
                } else {
                    bookListView.setUpdateList(response.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

                if (!authorLoaded) {
                    loadPublisherWidgets();
                    authorLoaded = true;
                }


            }

            // An error only hides the bar and clears isRefreshing; the list keeps its previous
            // content.
            @Override
            public void onError(@NotNull ApiError apiError) {
                progressBar.setVisibility(View.GONE);
                isRefreshing = false;
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.author", listener);
    }


    /**
     * Second stage of openWidget: currentWidgetId is switched to the sub-widget's id before the
     * request. The page matching contentType then shows the items along with the full result and
     * the follow listener.
     */
    private void loadWidgetItems(String widgetId, final int page) {

        currentWidgetId = widgetId;

        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {

                progressBar.setVisibility(View.GONE);
                // contentType is read when the response arrives, and any type other than book goes
                // to magazineList.
                if (contentType == ContentType.BOOK.getIntValue()) {

                    bookList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, contentType, page, followListener,response.getResult());
                } else {

                    magazineList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, contentType, page, followListener,response.getResult());

                }

            }

            @Override
            public void onComplete(WidgetRequestResult response) {

                progressBar.setVisibility(View.GONE);
                if (contentType == ContentType.BOOK.getIntValue()) {

                    bookList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, contentType, page, followListener,response.getResult());
                } else {

                    magazineList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, contentType, page, followListener,response.getResult());

                }

            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, listener);
    }

    /**
     * Shows publisherBookResult at once when it exists and no forced reload is pending, with no
     * request. Otherwise it fetches the widget without showing the progress bar. Errors leave the
     * list unchanged.
     */
    private void loadPublisherBooks() {
        if (!forceReload) {
            if (publisherBookResult != null) {
                bookListView.setInfo(publisherBookResult.getResult().getSubListSubwidgets(),false);
                return;
            }
        }

        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {
                publisherBookResult = response;

                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (!forceReload) {
                    bookListView.setInfo(response.getResult().getSubListSubwidgets(),false);
                } else {
                    bookListView.setUpdateList(response.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

            }

            @Override
            public void onComplete(WidgetRequestResult response) {

                publisherBookResult = response;

                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (!forceReload) {
                    bookListView.setInfo(response.getResult().getSubListSubwidgets(),false);
                } else {
                    bookListView.setUpdateList(response.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_book", listener);
    }

    private int currentPage = 0;

    private void onFilterSelected() {

        if (contentType == ContentType.BOOK.getIntValue()) {
            switch (filterSpinner.getSelectedItemPosition()) {
                case 0:
                    //by author
                    subTabIndex = 0;
                    loadBookAuthors();
                    break;

                case 1:
                    //by publisher
                    subTabIndex = 1;
                    loadPublisherBooks();
                    break;
            }
        } else {
            switch (filterSpinner.getSelectedItemPosition()) {
                case 0:
                    //by title
                    subTabIndex = 0;
                    loadMagazines();
                    break;

                case 1:
                    //by publisher
                    subTabIndex = 1;
                    loadMagazinePublishers();
                    break;
            }

        }
    }

    /**
     * Records the tapped widget and overwrites contentType and subTabIndex with the context of the
     * list it came from. Later follow clicks and reloads then work on that list.
     */
    private void openWidget(final WidgetInfo widgetInfo, final int contentType, final int tabIndex, final int page) {

        currentWidgetId = widgetInfo.getId();
        currentWidget = widgetInfo;

        showProgress();

        this.contentType = contentType;
        this.subTabIndex = tabIndex;

        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {

                // Magazine titles (sub-tab 0): the opened widget's own sub-widgets are the items,
                // so they are shown at once on magazineList with no second request.
                if (BrowseFragment.this.contentType == ContentType.MAGAZINE.getIntValue() && BrowseFragment.this.subTabIndex == 0) {
                    progressBar.setVisibility(View.GONE);


                    if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {

                        bookList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, BrowseFragment.this.contentType, page, followListener,response.getResult());
                    } else {

                        magazineList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, BrowseFragment.this.contentType, page, followListener,response.getResult());

                    }
                    return;
                }


                // For every case except magazine titles (sub-tab 0), this first response is only a
                // container: the items come from a second request for its first sub-widget. An
                // empty sub-widget list has nothing to load.
                if (response.getResult().getSubListSubwidgets().isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                loadWidgetItems(response.getResult().getSubListSubwidgets().get(0).getId(), page);
            }

            @Override
            public void onComplete(WidgetRequestResult response) {

                // Makes the same decision as onCachingBody for the onComplete response. Each
                // callback that reaches the container branch starts its own loadWidgetItems
                // request.
                if (BrowseFragment.this.contentType == ContentType.MAGAZINE.getIntValue() && BrowseFragment.this.subTabIndex == 0) {
                    progressBar.setVisibility(View.GONE);


                    if (BrowseFragment.this.contentType == ContentType.BOOK.getIntValue()) {

                        bookList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, BrowseFragment.this.contentType, page, followListener,response.getResult());
                    } else {

                        magazineList.showWidgetItems(response.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, subTabIndex, BrowseFragment.this.contentType, page, followListener,response.getResult());

                    }
                    return;
                }


                if (response.getResult().getSubListSubwidgets().isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                loadWidgetItems(response.getResult().getSubListSubwidgets().get(0).getId(), page);
            }

            // A failed open only hides the bar; nothing is shown and currentWidget stays set to
            // the tapped widget.
            @Override
            public void onError(@NotNull ApiError apiError) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetInfo.getId(), listener);
    }


    /**
     * Magazine counterpart of loadPublisherBooks: it shows the stored publisherMagazineResult
     * unless a forced reload is pending, and otherwise fetches the widget.
     */
    private void loadMagazinePublishers() {

        if (!forceReload) {
            if (publisherMagazineResult != null) {
                magazineListView.setInfo(publisherMagazineResult.getResult().getSubListSubwidgets(),false);
                return;
            }
        }

        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {

                publisherMagazineResult = response;

                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (!forceReload) {
                    magazineListView.setInfo(response.getResult().getSubListSubwidgets(),false);
                } else {
                    magazineListView.setUpdateList(response.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

            }

            @Override
            public void onComplete(WidgetRequestResult response) {

                publisherMagazineResult = response;

                if (isRefreshing) {
                    isRefreshing = false;
                }
                if (!forceReload) {
                    magazineListView.setInfo(response.getResult().getSubListSubwidgets(),false);
                } else {
                    magazineListView.setUpdateList(response.getResult().getSubListSubwidgets());
                    forceReload = false;
                }

            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_magazine", listener);
    }

    /**
     * Shows the stored magazineResult unless a forced reload is pending. Unlike the other loaders,
     * both callbacks always pass the list to setInfo with true, and forceReload is neither read
     * nor cleared here.
     */
    private void loadMagazines() {

        if (!forceReload) {
            if (magazineResult != null) {
                magazineListView.setInfo(magazineResult.getResult().getSubListSubwidgets(),true);
                return;
            }
        }

        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {
                magazineResult = response;

                if (isRefreshing) {
                    isRefreshing = false;
                }

                magazineListView.setInfo(response.getResult().getSubListSubwidgets(),true);
            }

            @Override
            public void onComplete(WidgetRequestResult response) {
                magazineResult = response;

                if (isRefreshing) {
                    isRefreshing = false;
                }

                magazineListView.setInfo(response.getResult().getSubListSubwidgets(),true);
            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.magazine", listener);
    }

    /**
     * The button for the active type gets drawable a2 and style w3, and the other gets G4 and x3.
     * styleMagazineTabs applies the same pairs the other way round.
     */
    private void styleBookTabs() {
        bookTabButton.setBackgroundResource(R.drawable.a2);
        bookTabButton.setTextAppearance(getActivity(), R.style.w3);
        magazineTabButton.setBackgroundResource(R.drawable.G4);
        magazineTabButton.setTextAppearance(getActivity(), R.style.x3);
        bookTabButton.setText(getResources().getString(R.string.Z));
        magazineTabButton.setText(getResources().getString(R.string.x4));
        bookTabButton.setVisibility(View.VISIBLE);
    }

    private void styleMagazineTabs() {
        magazineTabButton.setBackgroundResource(R.drawable.a2);
        magazineTabButton.setTextAppearance(getActivity(), R.style.w3);
        bookTabButton.setBackgroundResource(R.drawable.G4);
        bookTabButton.setTextAppearance(getActivity(), R.style.x3);
        bookTabButton.setText(R.string.Z);
        magazineTabButton.setText(R.string.x4);
        bookTabButton.setText(getResources().getString(R.string.Z));
        magazineTabButton.setText(getResources().getString(R.string.x4));
        magazineTabButton.setVisibility(View.VISIBLE);
    }

    /**
     * Any content type other than book gets the magazine styling.
     */
    private void styleTabs() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            styleBookTabs();
        } else {
            styleMagazineTabs();
        }
    }

    /**
     * Sends two hits per call. The first is a screen view on the app tracker, with getScreenName()
     * as the name and the label in custom dimension index 6. The second is a "browse" event with
     * the same label.
     */
    private void trackBrowseScreen(String paymentMethod) {
        Tracker tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(
            AnalyticsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder()
            .setCustomDimension(6, paymentMethod)
            .build());
        ((AnalyticsApplication) AppConfig.getInstance().getApplication()).trackEvent("browse",
            paymentMethod, "", getActivity());
    }

    /**
     * Prefetches the publisher book widget into publisherBookResult, which loadPublisherBooks
     * shows instead of requesting again. Nothing is drawn here.
     */
    private void loadPublisherBookResult() {
        final ApiCallback<WidgetRequestResult> listener = new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult response) {

                publisherBookResult = response;
            }

            @Override
            public void onComplete(WidgetRequestResult response) {
                publisherBookResult = response;
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        };

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.browse.publisher_book", listener);
    }

    /**
     * The back key on the browse tab: the items of an entry picked on the book or magazine page go
     * back to that page's list. False when there is nothing to go back to (the activity handles the
     * key).
     */
    public boolean handleBackPress() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return false;
        }
        // The current page's title decides which list handles the key. The audio page, or a list
        // that was never built, returns false.
        CharSequence pageTitle = viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem());
        if (pageTitle.equals(getString(R.string.x4)) && magazineListView != null) {
            return magazineListView.closeItems();
        } else if (pageTitle.equals(getString(R.string.Z)) && bookListView != null) {
            return bookListView.closeItems();
        }
        return false;
    }

    /**
     * True only when the child fragment back stack is empty and the list on the current page is
     * scrolled to the top. bookList and magazineList are created together with their pages, so
     * they exist whenever their title is a page. An audio page without a fragment counts as not at
     * top.
     */
    public boolean isCurrentListAtTop() {

        if (this.getChildFragmentManager()
                .getBackStackEntryCount() == 0) {

            CharSequence pageTitle = viewPager.getAdapter()
                    .getPageTitle(viewPager.getCurrentItem());

            if (pageTitle.equals(getActivity().getResources().getString(R.string.x4))) {

                if (magazineList.isListAtTop()) {
                    return true;
                } else {
                    return false;
                }

            } else if (pageTitle.equals(getActivity().getResources().getString(R.string.Z))) {

                if (bookList.isListAtTop()) {
                    return true;
                } else {
                    return false;
                }

            } else if (pageTitle.equals(getActivity().getResources().getString(R.string.M))) {

                if (audioFragment != null) {

                    if (audioFragment.isListAtTop()) {

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Refreshes the audio page only when position holds the audio title. audioFragment exists
     * then, because that page is added only together with it.
     */
    private void refreshAudioTab(int position) {

        if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.M))) {
            audioFragment.refresh();
        }

    }

    /**
     * Maps the title of the page at position to an analytics label and sends it through
     * trackBrowseScreen. A title that matches none of the strings sends nothing.
     */
    private void trackTabView(int position) {
        if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.Z))) {
            trackBrowseScreen("book");
        } else if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.x4))) {
            trackBrowseScreen("magazine");
        } else if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.X4))) {
            trackBrowseScreen("newspaper");
        } else if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.M))) {
            trackBrowseScreen("audio");
        } else if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.T1))) {
            trackBrowseScreen("disney");
        } else if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.l5))) {
            trackBrowseScreen("novel");
        } else if (viewPager.getAdapter()
                .getPageTitle(position)
                .equals(getActivity().getResources()
                        .getString(R.string.ec))) {
            trackBrowseScreen("video");
        }
    }

    /**
     * No-op: content on this screen is refreshed through reload and the loaders instead.
     */
    @Override
    protected void refreshContent() {
    }

    /**
     * Loads the list for the current contentType and subTabIndex: book types use the author or
     * publisher loader, and every other type uses the magazine loaders. An index outside 0–1 loads
     * nothing. Whether a request is made depends on forceReload and the stored results.
     */
    public void reload() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            if (subTabIndex == 0) {
                loadBookAuthors();
            }
            if (subTabIndex == 1) {
                loadPublisherBooks();
            }
        } else {
            if (subTabIndex == 0) {
                loadMagazines();
            }
            if (subTabIndex == 1) {
                loadMagazinePublishers();
            }
        }
    }

    /**
     * Used as the tracker screen name in trackBrowseScreen.
     */
    @Override
    protected String getScreenName() {
        return "browse";
    }

    /**
     * Reacts only to AnalyticsEvent arguments whose type is TYPE_UPDATE and differs from TYPE_VIEW
     * and TYPE_CLICK. Setting forceReload first makes the reload skip stored results and update
     * the current list in place. Other arguments are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AnalyticsEvent) {
            AnalyticsEvent event = (AnalyticsEvent) arg;

            if (event.getType() != AnalyticsEvent.TYPE_VIEW && event.getType() != AnalyticsEvent.TYPE_CLICK
                    && event.getType() == AnalyticsEvent.TYPE_UPDATE) {
                forceReload = true;
                reloadAfterChange();
            }
        }
    }

}
