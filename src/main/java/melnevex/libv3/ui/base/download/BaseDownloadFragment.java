package melnevex.libv3.ui.base.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import melnevex.lib.analytic.ScreenTracker;
import melnevex.lib.audio.download.AudioDownloadInfo;
import melnevex.lib.content.audio.AudioDownloadListener;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.list.ItemListFragment;
import melnevex.lib.ui.list.SortOption;
import melnevex.lib.ui.list.TabItem;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.callback.RevisionCallback;
import melnevex.lib.ui.list.item.ListItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.ItemMenu;
import melnevex.libv3.feature.viewer.AudioLauncher;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import util.async.loader.AsyncLoader;
import util.async.task.TaskRunner;

/**
 * The user's library as a list (ItemListFragment): the library items as rows under the sort tabs
 * (date, added, title), on shelves (all, books, magazines, ... and the user's own), with the
 * selection modes and the row actions. Subclasses load the items (setAllItems / setVisibleItems
 * / displayItems), say how a row reads and what its actions do; the protected no-op methods are
 * their hooks.
 */
public abstract class BaseDownloadFragment extends ItemListFragment<ListEntry> {

    public static final String TAB_SEARCH = "Search";
    public static final String TAB_BOOK = "Books";
    public static final String TAB_MAGAZINE = "Magazines";
    public static final String TAB_NEWSPAPER = "Newspapers";
    public static final String TAB_AUDIO = "Audiobooks";
    public static final String TAB_DISNEY = "Disney";
    public static final String TAB_WRITER = "Writers";
    /** The shelf of the items being read (the downloads screen). */
    public static final String READING_TAB = "Reading";

    /** The shelves every library has; the user's own shelves come after them. */
    private static final List<String> SPECIAL_SHELVES = Arrays.asList(TAB_ALL, TAB_BOOK, TAB_MAGAZINE,
            TAB_NEWSPAPER, TAB_AUDIO, TAB_DISNEY, TAB_WRITER, TAB_SKILLLANE, TAB_SEARCH, READING_TAB);

    protected final String tag = getClass().getSimpleName();
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** The library as loaded, and the part of it shown (in order). */
    protected List<UserLibraryInfo> allItems = new ArrayList<>();
    protected List<UserLibraryInfo> visibleItems = new ArrayList<>();
    protected List<UserLibraryInfo> filteredItems = new ArrayList<>();
    /** The loaded library as entries (one per item of allItems), and by kind. */
    protected List<ListEntry> items = new ArrayList<>();
    protected List<ListEntry> bookItems = new ArrayList<>();
    protected List<ListEntry> magazineItems = new ArrayList<>();
    protected List<ListEntry> newspaperItems = new ArrayList<>();
    protected List<ListEntry> audioItems = new ArrayList<>();
    protected List<ListEntry> disneyItems = new ArrayList<>();
    protected List<ListEntry> writerItems = new ArrayList<>();
    protected List<ListEntry> skillLaneItems = new ArrayList<>();
    protected List<ListItem<ListEntry>> readingItems = new ArrayList<>();
    /** The entries whose title holds the last search text. */
    protected List<ListEntry> searchItems = new ArrayList<>();
    /** The shelves (tab keys) of the kinds the loaded library holds, in tab order. */
    protected List<String> restoreSections = new ArrayList<>();
    /** Series and magazine groups by name, and their rows. */
    protected Map<String, UserLibraryGroupItemInfo> groupMap = new HashMap<>();
    protected Map<String, UserLibraryGroupItemInfo> groupItems = new HashMap<>();
    protected Map<String, List<ListEntry>> itemsByGroup = new HashMap<>();
    protected Map<String, List<ListItem<ListEntry>>> sectionMap = new HashMap<>();
    protected List<String> customShelves = new ArrayList<>();
    /** The labels of a row's menu (showItemMenu). */
    protected String[] popupOptions = new String[0];
    protected LoadingDialog loadingDialog;
    protected TaskRunner<Void> loadTask;
    protected AsyncLoader loader;
    protected boolean busy;
    protected boolean isSyncing;
    /** The row last tapped, its position, and the pending download index it opens at. */
    protected ListItem<ListEntry> selectedItem;
    protected int selectedPosition = -1;
    protected int pendingIndex = -1;

    /** The audio item being opened, and its download state (the audio steps read these). */
    protected ListItem currentItem;
    protected UserLibraryInfo contentInfo;
    protected AudioDownloadInfo downloadInfo;
    protected AudioDownloadListener downloadListener;
    protected boolean cancelled;

    private final List<TabItem<ListItem<ListEntry>>> sortTabs = new ArrayList<>();
    private final List<UserMatchingLibraryInfo> matchingInfos = new ArrayList<>();
    private String currentShelf = TAB_ALL;
    private int currentTabIndex;
    private boolean searchEnabled = true;
    // No filter popup is ever made (ItemListFragment's sortPopup stays null): the button stays hidden.
    private boolean filterEnabled = false;
    private boolean groupingEnabled = true;
    private boolean headerEnabled = true;
    private boolean active;
    private ScreenTracker analyticsHelper;

    protected BaseDownloadFragment() {
        super();
        setMenuEnabled(hasItemMenu(null));
    }

    protected BaseDownloadFragment(Activity activity) {
        super(activity);
        setMenuEnabled(hasItemMenu(null));
    }

    // ---- what a library screen says ----

    @Override
    public abstract void onItemClick(View view, int position, ListItem<ListEntry> item);

    /** An action (ACTION_REMOVE, ACTION_COPY, ACTION_MOVE, ...) chosen for the selected rows. */
    public abstract boolean onActionSelected(String action, List<ListItem<ListEntry>> selected);

    /** The screen name reported for the library. */
    protected abstract String getTrackingName();

    public abstract boolean isSkillLane(ListEntry entry);

    // ---- the list contract, for library entries ----

    @Override
    public List<TabItem<ListItem<ListEntry>>> getTabs() {
        if (sortTabs.isEmpty()) {
            for (SortOption option : SortOption.values()) {
                sortTabs.add(new TabItem<ListItem<ListEntry>>(option.getLabel(), option.getLabel(), option.getTabIndex()));
            }
        }
        return sortTabs;
    }

    @Override
    public String getHeaderText(ListEntry item) {
        return null;
    }

    @Override
    public String getItemDescription(ListEntry entry) {
        String detail = getItemDetail(entry);
        return detail != null ? detail : getDateLabel(entry);
    }

    @Override
    public String getItemTitle(ListEntry entry) {
        Object data = entry.getData();
        if (data instanceof UserLibraryInfo) {
            UserLibraryInfo info = (UserLibraryInfo) data;
            return info.getName() != null ? info.getName() : info.getMagazineName();
        }
        return data == null ? "" : data.toString();
    }

    @Override
    public String getCoverUrl(ListEntry entry) {
        Object data = entry.getData();
        return data instanceof UserLibraryInfo ? ((UserLibraryInfo) data).getCoverUrl() : null;
    }

    @Override
    protected boolean isSample(ListEntry entry) {
        Object data = entry.getData();
        return data instanceof UserLibraryInfo && ((UserLibraryInfo) data).isSample();
    }

    @Override
    protected boolean isComplete(ListEntry entry) {
        Object data = entry.getData();
        return data instanceof UserLibraryInfo && ((UserLibraryInfo) data).isReaded();
    }

    @Override
    protected boolean matchesSortOrder(ListEntry entry, String sortOrder) {
        return !shouldHideItem(entry) && !isHiddenItem(entry) && isItemInShelf(entry, getCurrentShelfName());
    }

    @Override
    public void loadData() {
        requestData(true);
    }

    @Override
    protected void requestData(boolean fromCache) {
        if (fromCache) {
            loadFromDatabase();
        } else {
            reloadLibrary();
        }
    }

    @Override
    public void onRetry() {
        requestData(false);
    }

    @Override
    public void onSortChanged() {
        onSortSelected(getTabs().get(getCurrentTabIndex()));
        onLoadItems(getTabs().get(getCurrentTabIndex()));
    }

    @Override
    protected void onTabSelected(TabItem<ListItem<ListEntry>> tab) {
        currentTabIndex = tab.getIndex();
        onListEvent(ListEvent.TAB_SELECTED, tab.getKey(), null);
        onSortSelected(tab);
        onLoadItems(tab);
    }

    @Override
    protected List<String> getSelectionActions() {
        List<String> actions = getActionList();
        return actions != null ? actions : getActions();
    }

    @Override
    public void onSelectionAction(String action, List<ListItem<ListEntry>> selected) {
        onActionSelected(action, new ArrayList<>(selected));
    }

    @Override
    public boolean isSelectable(ListEntry entry) {
        return isItemSelectable(entry);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    // ---- the list's data source (ListDelegate) ----

    @Override
    public List<String> getSortOptions() {
        List<String> options = new ArrayList<>();
        for (SortOption option : SortOption.values()) {
            options.add(option.getLabel());
        }
        return options;
    }

    /** The shelves an item can be moved or copied to. */
    @Override
    public List<String> getOptionLabels() {
        return getShelfNamesForMove();
    }

    @Override
    public boolean isFilterVisible() {
        return filterEnabled;
    }

    @Override
    public boolean shouldShowBadge(ListEntry entry) {
        return getItemIconRes(entry) != -1;
    }

    // ---- hooks (one or the other library screen overrides them) ----

    public void openContent(int position, ListItem<ListEntry> item) {
        openBook(item);
    }

    /** The shelves offered, the special ones first. */
    public List<String> getShelfNames() {
        List<String> shelves = new ArrayList<>(Arrays.asList(TAB_ALL, TAB_BOOK, TAB_MAGAZINE, TAB_NEWSPAPER, TAB_AUDIO));
        shelves.addAll(customShelves);
        return shelves;
    }

    public List<String> getShelfNamesForMove() {
        return new ArrayList<>(customShelves);
    }

    public List<String> getTabKeys() {
        List<String> keys = new ArrayList<>();
        for (TabItem<ListItem<ListEntry>> tab : getTabs()) {
            keys.add(tab.getKey());
        }
        return keys;
    }

    /** Shows the entries of the current shelf that are not hidden. */
    public void filterItems(List<ListEntry> entries) {
        List<ListEntry> shown = new ArrayList<>();
        for (ListEntry entry : entries) {
            if (matchesSortOrder(entry, getSortOrder())) {
                shown.add(entry);
            }
        }
        showEntries(shown);
    }

    /** Shows these rows as they are. */
    public void displayItems(List<ListItem<ListEntry>> rows) {
        List<ListEntry> entries = new ArrayList<>();
        for (ListItem<ListEntry> row : rows) {
            entries.add(row.getEntry());
        }
        showEntries(entries);
    }

    public List<String> getActionList() {
        return null;
    }

    public List<String> getActions() {
        return new ArrayList<>(Arrays.asList(ACTION_REMOVE));
    }

    public int getItemIconRes(ListEntry entry) {
        return getItemIcon(entry);
    }

    public int getItemIcon(ListEntry entry) {
        return -1;
    }

    public String getDateLabel(ListEntry entry) {
        return getItemDate(entry);
    }

    public String getItemDate(ListEntry entry) {
        return null;
    }

    public String getItemDetail(ListEntry entry) {
        return getItemSubtitle(entry);
    }

    public boolean shouldHideItem(ListEntry entry) {
        return false;
    }

    /** Whether the entry is on the shelf: every entry is on TAB_ALL, a type shelf holds its type. */
    public boolean isItemInShelf(ListEntry entry, String shelfName) {
        if (shelfName == null || TAB_ALL.equals(shelfName) || TAB_SEARCH.equals(shelfName) || READING_TAB.equals(shelfName)) {
            return true;
        }
        switch (entry.getType()) {
            case BOOK:
                return TAB_BOOK.equals(shelfName);
            case MAGAZINE:
                return TAB_MAGAZINE.equals(shelfName);
            case NEWSPAPER:
                return TAB_NEWSPAPER.equals(shelfName);
            case AUDIO:
                return TAB_AUDIO.equals(shelfName);
            case DISNEY:
                return TAB_DISNEY.equals(shelfName);
            case WRITER:
                return TAB_WRITER.equals(shelfName);
            case SKILLLANE:
                return TAB_SKILLLANE.equals(shelfName);
            default:
                return false;
        }
    }

    public boolean isItemSelectable(ListEntry entry) {
        return entry != null && entry.getType() != ListEntry.Type.NONE;
    }

    public boolean isItemRemovable(ListEntry entry, String currentTabKey) {
        return true;
    }

    public boolean hasItemMenu(ListEntry entry) {
        return true;
    }

    public void onItemAction(int actionId, ListItem<ListEntry> item) {
    }

    /** A row's menu opens or downloads the item (the library's removal is its selection action). */
    @Override
    protected int getMenuOptions() {
        return ItemMenu.OPEN | ItemMenu.DOWNLOAD;
    }

    /** The row menu's download: the item is queued as the main screen queues a catalog item's download. */
    @Override
    protected void onDownloadItem(int position, ListItem<ListEntry> item) {
        if (item.getEntry().getData() instanceof UserLibraryInfo) {
            MagazineInfo magazine = new MagazineInfo();
            magazine.setIssueCode(((UserLibraryInfo) item.getEntry().getData()).getIssueCode());
            SettingManager.getInstance().getFragmentArgs().getCatalogFeedView().onDownload(magazine, position);
        }
    }

    public void onListEvent(ListEvent event, String tabKey, String searchKey) {
        if (event == ListEvent.SEARCH) {
            List<ListEntry> found = new ArrayList<>();
            if (searchKey != null && !searchKey.isEmpty()) {
                String key = searchKey.toLowerCase(java.util.Locale.ROOT);
                for (ListEntry entry : items) {
                    String title = getItemTitle(entry);
                    if (title != null && title.toLowerCase(java.util.Locale.ROOT).contains(key)) {
                        found.add(entry);
                    }
                }
            }
            searchItems = found;
        }
    }

    public void onSortSelected(TabItem<ListItem<ListEntry>> tab) {
    }

    public void onLoadItems(TabItem<ListItem<ListEntry>> tab) {
    }

    public void setRefreshState(boolean fromCache) {
    }

    public void onRefresh(boolean loading) {
        setRefreshing(loading);
    }

    public void onShelfAction(ShelfAction action, String shelfName, String newName) {
    }

    public void reloadLibrary() {
        loadFromDatabase();
    }

    public void loadFromDatabase() {
    }

    public void refreshLibraryState() {
    }

    public void clearSearch() {
    }

    protected void buildGroupMaps(List<String> shelves) {
    }

    protected void loadGroups(List<String> itemTags) {
    }

    public int getLibraryCount() {
        return allItems.size();
    }

    public int getCacheSize() {
        return allItems.size();
    }

    public int getPageSize() {
        return 30;
    }

    public int getHeaderCount() {
        return getHeaderKeys().size();
    }

    public List<String> getHeaderKeys() {
        return new ArrayList<>();
    }

    public boolean isMultiColumn() {
        return false;
    }

    public boolean canManageShelves() {
        return false;
    }

    public boolean supportsGroups() {
        return groupingEnabled;
    }

    public boolean showsHeaders() {
        return headerEnabled;
    }

    public boolean hasSearch() {
        return searchEnabled;
    }

    public boolean isCollapsible() {
        return false;
    }

    // ---- what the library screens call ----

    public ScreenTracker getAnalyticsHelper() {
        if (analyticsHelper == null) {
            analyticsHelper = new ScreenTracker(requireContext());
        }
        return analyticsHelper;
    }

    public String getCurrentShelfName() {
        return currentShelf;
    }

    public void selectShelf(String shelfName) {
        currentShelf = shelfName;
        filterItems(items);
    }

    /** Opens a page of the library: the named shelf where the library has one, else all items. */
    public void selectPage(String page) {
        selectShelf(isSpecialShelf(page) || isValidShelf(page) ? page : TAB_ALL);
    }

    public boolean isValidShelf(String shelfName) {
        return shelfName != null && getShelfNames().contains(shelfName);
    }

    public boolean isSpecialShelf(String shelfName) {
        return SPECIAL_SHELVES.contains(shelfName);
    }

    /** Rebuilds the shelf list; a current shelf that no longer exists is left for the caller to replace. */
    public void refreshShelves() {
        buildGroupMaps(getShelfNames());
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public int getSelectedTabIndex() {
        return currentTabIndex;
    }

    public String getSelectedTabKey() {
        return getTabs().get(currentTabIndex).getKey();
    }

    public boolean isMagazineTab(String key) {
        return TAB_MAGAZINE.equals(key) || TAB_NEWSPAPER.equals(key);
    }

    /** Back to the top page of the list (out of any open group). */
    public void resetTabs() {
        while (getTabCount() > 1) {
            removeLastTab();
        }
    }

    public void setSelectionMode(SelectionMode mode) {
        setMode(mode);
    }

    public SelectionMode getSelectionMode() {
        return getMode();
    }

    /** The loaded library; the entries (items, and the lists by kind) follow it. */
    public void setAllItems(List<UserLibraryInfo> all) {
        allItems = new ArrayList<>(all);
        List<ListEntry> entries = new ArrayList<>();
        for (UserLibraryInfo info : allItems) {
            entries.add(toListItem(info));
        }
        items = entries;
        bookItems = ofType(entries, ListEntry.Type.BOOK);
        magazineItems = ofType(entries, ListEntry.Type.MAGAZINE);
        newspaperItems = ofType(entries, ListEntry.Type.NEWSPAPER);
        audioItems = ofType(entries, ListEntry.Type.AUDIO);
        disneyItems = ofType(entries, ListEntry.Type.DISNEY);
        writerItems = ofType(entries, ListEntry.Type.WRITER);
        skillLaneItems = ofType(entries, ListEntry.Type.SKILLLANE);
        List<String> sections = new ArrayList<>();
        addSection(sections, TAB_BOOK, bookItems);
        addSection(sections, TAB_MAGAZINE, magazineItems);
        addSection(sections, TAB_NEWSPAPER, newspaperItems);
        addSection(sections, TAB_DISNEY, disneyItems);
        addSection(sections, TAB_AUDIO, audioItems);
        addSection(sections, TAB_SKILLLANE, skillLaneItems);
        restoreSections = sections;
    }

    private static void addSection(List<String> sections, String key, List<ListEntry> entries) {
        if (!entries.isEmpty()) {
            sections.add(key);
        }
    }

    /** The rows that show these entries. */
    protected List<ListItem<ListEntry>> rowsOf(List<ListEntry> entries) {
        List<ListItem<ListEntry>> rows = new ArrayList<>();
        for (ListEntry entry : entries) {
            ListItem<ListEntry> row = new ListItem<>(entry);
            row.setBadgeVisible(shouldShowBadge(entry));
            rows.add(row);
        }
        return rows;
    }

    private static List<ListEntry> ofType(List<ListEntry> entries, ListEntry.Type type) {
        List<ListEntry> result = new ArrayList<>();
        for (ListEntry entry : entries) {
            if (entry.getType() == type) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The items to show, in order; their rows become readingItems (what the downloads screen displays). */
    public void setVisibleItems(List<UserLibraryInfo> visible) {
        visibleItems = new ArrayList<>(visible);
        List<ListEntry> entries = new ArrayList<>();
        for (UserLibraryInfo info : visibleItems) {
            entries.add(toListItem(info));
        }
        readingItems = rowsOf(entries);
        showEntries(entries);
    }

    public void setFilteredItems(List<UserLibraryInfo> filtered) {
        filteredItems = new ArrayList<>(filtered);
        setVisibleItems(filtered);
    }

    public void resetItems() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        items = new ArrayList<>();
    }

    public void clearFilters() {
        filteredItems = new ArrayList<>(allItems);
    }

    public void clearSortCache() {
        visibleItems = new ArrayList<>();
    }

    /** Forgets what the last load found, before the next load. */
    public void resetLoaderState() {
        groupMap.clear();
        itemsByGroup.clear();
    }

    private void showEntries(final List<ListEntry> entries) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setHasData(true);
                setItems(entries);
                setEmptyVisible(entries.isEmpty());
            }
        });
    }

    /** The entry for a library item, of the item's kind. */
    public ListEntry toListItem(UserLibraryInfo info) {
        return new ListEntry(typeOf(info), info);
    }

    /** A row for a library item. */
    public ListItem<ListEntry> createEntry(UserLibraryInfo info) {
        ListItem<ListEntry> row = new ListItem<>(toListItem(info));
        row.setBadgeVisible(shouldShowBadge(row.getEntry()));
        return row;
    }

    private static ListEntry.Type typeOf(UserLibraryInfo info) {
        ContentType type = info.getContentType();
        if (type == null) {
            return ListEntry.Type.NONE;
        }
        switch (type) {
            case BOOK:
            case NOVEL:
            case CARTOON:
                return ListEntry.Type.BOOK;
            case MAGAZINE:
                return ListEntry.Type.MAGAZINE;
            case NEWSPAPER:
                return ListEntry.Type.NEWSPAPER;
            case AUDIO:
                return ListEntry.Type.AUDIO;
            case DISNEYBOOK:
                return ListEntry.Type.DISNEY;
            case WRITER:
                return ListEntry.Type.WRITER;
            case SKILLLANE:
                return ListEntry.Type.SKILLLANE;
            default:
                return ListEntry.Type.NONE;
        }
    }

    public boolean isGroupShown(UserLibraryInfo info) {
        return groupingEnabled && info.canHaveGroup();
    }

    public int getGroupCount() {
        return groupMap.size();
    }

    public boolean isHiddenItem(ListEntry entry) {
        return entry.getType() == ListEntry.Type.NONE;
    }

    public List<UserMatchingLibraryInfo> getMatchingInfos() {
        return matchingInfos;
    }

    public List<UserMatchingLibraryInfo> getMatchingLibraries() {
        return matchingInfos;
    }

    public boolean isLoggedIn() {
        return ClientMeService.getInstance().getSession().isLoggedIn();
    }

    /** Whether the library has been loaded; until then the loading view shows. */
    public void setDataReady(boolean ready) {
        setHasData(ready);
        setLoading(!ready);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** An unsynced library has changed on the device: the list is redrawn. */
    public void setSynced(boolean synced) {
        if (!synced) {
            setListChanged(true);
        }
    }

    /** Whether the screen is showing (set from its onStart). */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Back on screen: a showing list is redrawn with what changed meanwhile. */
    public void refreshOnResume() {
        if (active) {
            notifyChanged();
        }
    }

    /** A changed list is redrawn. */
    public void setListChanged(boolean changed) {
        if (changed) {
            notifyChanged();
        }
    }

    public void setRefreshing(final boolean refreshing) {
        if (swipeRefresh == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(refreshing);
            }
        });
    }

    public void setLoading(final boolean loading) {
        if (loadingView == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** true shows the list's empty view while it has no rows. */
    public void setEmptyVisible(boolean visible) {
        if (visible) {
            setHasData(true);
            updateViews(false);
        }
    }

    /** The library is empty: the list shows its empty view. */
    public void showEmptyState() {
        showEntries(new ArrayList<ListEntry>());
    }

    /** Redraws the shown rows; before the first load has set any rows there is nothing to redraw. */
    public void notifyChanged() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getTabCount() > 0) {
                    reloadItems();
                }
            }
        });
    }

    /** Redraws the row at this position. */
    public void refreshPosition(int position) {
        if (getListAdapter() != null) {
            getListAdapter().notifyItemChanged(position);
        }
    }

    public void updateCounts() {
        setListChanged(true);
    }

    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public void setGroupingEnabled(boolean enabled) {
        groupingEnabled = enabled;
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    /** A dialog listing the options (the shelves) for a shelf action. */
    public void showActionDialog(String action, DialogInterface.OnClickListener listener) {
        showOptionsDialog(action, listener);
    }

    /** A row's menu of actions (the options' labels); the choice goes to onItemAction. */
    public void showItemMenu(View view, final ListItem<ListEntry> item, int position, final String[] options) {
        if (getActivity() == null || options == null || options.length == 0) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemAction(which, item);
            }
        }).show();
    }

    public void startRestore() {
        setMode(SelectionMode.RESTORE);
    }

    // ---- opening items ----

    public void openBook(ListItem<ListEntry> item) {
        Object data = item.getEntry().getData();
        if (data instanceof UserLibraryInfo) {
            openUserLibraryInfo((UserLibraryInfo) data, false, ContentType2.NONE);
        }
    }

    /** Opens an item already on the device; the row position and its pending index are kept for the return. */
    public void openOfflineBook(View view, ListItem<ListEntry> item, int position, int pendingIndex) {
        openBook(item);
    }

    public void playAudio(ListItem<ListEntry> item, int position) {
        currentItem = item;
        cancelled = false;
        Object data = item.getEntry().getData();
        if (data instanceof UserLibraryInfo) {
            contentInfo = (UserLibraryInfo) data;
            openUserLibraryInfo(contentInfo, false, ContentType2.Audio);
        }
    }

    public void playAudioBook(ListItem<ListEntry> item, int position) {
        playAudio(item, position);
    }

    public void openSkillLaneCourse(ListItem<ListEntry> item) {
        openBook(item);
    }

    /** Opens the item in the reader (or player, or a course on its screen), after the mature-content question where it applies. */
    public void openUserLibraryInfo(UserLibraryInfo info, boolean trial, ContentType2 format) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (format == ContentType2.Audio) {
            new AudioLauncher(activity).launch(info, trial);
            return;
        }
        if (info.getContentType() == ContentType.SKILLLANE) {
            AudioUtils.getInstance().openSkillLane(info, activity);
            return;
        }
        new BookInfoDialog(activity).show(activity, info, info.isMatureContent());
    }

    /**
     * Compares an audio item's media files with the server's chapter list: a different number of
     * chapters means a new revision.
     */
    void checkAudioRevision(ListItem item, List<?> mediaList, Object listResult, List<?> serverChapters,
                            RevisionCallback callback) {
        if (mediaList == null || serverChapters == null || mediaList.size() != serverChapters.size()) {
            callback.onRevisionChanged();
        } else {
            callback.onUpToDate();
        }
    }

    /** The chapters of an audio row were brought up to date: its row is redrawn. */
    void updateChapters(ListItem item, Object listResult, List<?> chapters, List<?> mediaList) {
        notifyChanged();
    }

    /** Records the item's new state (e.g. removed) and redraws the list. */
    public void updateItemState(UserLibraryInfo info, boolean downloaded, ContentType2 format) {
        notifyChanged();
    }
}
