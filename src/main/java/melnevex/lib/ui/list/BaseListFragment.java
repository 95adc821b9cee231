package melnevex.lib.ui.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.ui.ItemActionMenu;
import melnevex.lib.ui.ItemMenu;
import melnevex.lib.ui.fragment.BaseFragment;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;

/**
 * The contract of the app's library lists (ItemListFragment is the list screen, the library
 * screens build on it): rows of items under tabs, selection modes, and the questions a row asks
 * about its item. It observes the app's events ({@link AnalyticsNotifier}) from onCreate to
 * onDestroy. The fields below the contract are the state the library rows
 * ({@link LibraryAdapter}) read.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements Observer {

    public static final String ACTION_REMOVE = "Remove";
    public static final String ACTION_COPY = "Copy";
    public static final String ACTION_MOVE = "Move";
    public static final String TAB_ALL = "All";
    public static final String TAB_SKILLLANE = "Online Courses";

    /** SINGLE: a tap opens; MULTIPLE: taps select; RESTORE: taps pick items to restore. */
    public enum SelectionMode {
        SINGLE, MULTIPLE, RESTORE
    }

    /** What is done to a shelf. */
    public enum ShelfAction {
        ADD, RENAME, DELETE
    }

    /** What changed in the list's tabs or search. */
    public enum ListEvent {
        TAB_SELECTED, SEARCH
    }

    /** The grid's width in pixels and its number of columns. */
    public static class GridSpec {
        private final int spanWidth;
        private final int spanCount;

        public GridSpec(int spanWidth, int spanCount) {
            this.spanWidth = spanWidth;
            this.spanCount = Math.max(1, spanCount);
        }

        public int getSpanWidth() {
            return spanWidth;
        }

        public int getSpanCount() {
            return spanCount;
        }
    }

    // ---- state the library rows read ----
    final List<ListItem<T>> libraryItems = new ArrayList<>();
    final List<ListItem<T>> selectedItems = new ArrayList<>();
    final List<TabItem<ListItem<T>>> tabs = new ArrayList<>();
    SelectionMode selectionMode = SelectionMode.SINGLE;
    boolean selectable = true;
    boolean showBadges;
    /** 0: list rows with their own sample/complete icons; otherwise covers that carry them. */
    int viewType;
    /** A row whose download is running; it keeps its progress when its position is bound again. */
    ListItem<T> pendingItem;
    int pendingPosition = -1;
    GridSpec gridSpec = new GridSpec(0, 1);
    RecyclerView recyclerView;
    View menuToggle;
    Object currentFolder;
    int selectedTabIndex;
    ItemActionMenu actionMenu;
    TextView selectionCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        AnalyticsNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    // ---- the list contract ----

    public abstract List<TabItem<ListItem<T>>> getTabs();

    public abstract void loadData();

    public abstract void onRetry();

    public abstract void onSortChanged();

    protected abstract void revealListDelayed();

    public abstract void setClickable(boolean clickable);

    public abstract boolean isClickable();

    public abstract void setSortOrder(String sortOrder);

    public abstract String getSortOrder();

    public abstract void setTitleVisible(boolean visible);

    public abstract boolean isTitleVisible();

    public abstract SelectionMode cycleSelectionMode();

    public abstract void setFilterText(String text);

    public abstract void setMode(SelectionMode mode);

    public abstract SelectionMode getMode();

    public abstract void setItems(List<T> items);

    public abstract List<ListItem<T>> getItems();

    protected abstract void removeItem(ListEntry entry);

    protected abstract void setHasData(boolean hasData);

    protected abstract boolean hasData();

    public abstract void clearSelection();

    public abstract void selectAll();

    public abstract void setTitle(String title);

    public abstract void setAnimatedContainer(ViewGroup container);

    public abstract void setGridEnabled(boolean enabled);

    public abstract boolean isGridEnabled();

    public abstract void setLinearEnabled(boolean enabled);

    public abstract boolean isLinearEnabled();

    public abstract void refreshView();

    public abstract void updateViews(boolean tabsChanged);

    protected abstract RecyclerView.Adapter getListAdapter();

    public abstract void setFooterVisible(boolean visible);

    public abstract boolean isFooterVisible();

    public abstract void setDataSource(ListDelegate<T> dataSource);

    public abstract ListDelegate<T> getDataSource();

    public abstract void resetDataSource();

    public abstract void setLayoutToggleVisible(boolean visible);

    public abstract boolean isLayoutToggleVisible();

    public abstract void setSortEnabled(boolean enabled);

    public abstract boolean isRefreshEnabled();

    public abstract List<ListItem<T>> filterItems();

    public abstract void notifyActivityState(boolean resumed);

    public abstract int getTabIndex();

    public abstract int getTabCount();

    public abstract void removeLastTab();

    public abstract void showOptionsDialog(String title, DialogInterface.OnClickListener listener);

    public abstract void showTabDialog();

    public abstract View getRootView();

    public abstract void notifyAdapter();

    public abstract void scrollToPosition(int position);

    public abstract void reloadItems();

    public abstract void updateEmptyState();

    // ---- what the list asks of the screen ----

    /** The actions offered while items are selected. */
    protected abstract List<String> getSelectionActions();

    /** An action chosen for the selected items. */
    public abstract void onSelectionAction(String action, List<ListItem<T>> items);

    /** Loads the list's data: fromCache takes what is cached, else it is reloaded from the server. */
    protected abstract void requestData(boolean fromCache);

    public abstract String getItemTitle(T item);

    public abstract String getCoverUrl(T item);

    public abstract void onItemClick(View view, int position, ListItem<T> item);

    /** The view shown when the list is empty under this sort order; null shows none. */
    public View createEmptyView(String sortOrder) {
        return null;
    }

    /** Whether the item belongs in the list under this sort order. */
    protected boolean matchesSortOrder(T item, String sortOrder) {
        return true;
    }

    public String getItemSubtitle(T item) {
        return null;
    }

    /** The small note under a row's title; shown where the library settings turn notes on. */
    protected String getNote(T item) {
        return null;
    }

    /** The line at the foot of a row (e.g. when it was read). */
    protected String getFooter(T item) {
        return null;
    }

    protected boolean isSample(T item) {
        return false;
    }

    protected boolean isComplete(T item) {
        return false;
    }

    /** Whether the item is a group (a folder of items) rather than one item. */
    protected boolean isGroup(T item) {
        return false;
    }

    /** The items of a group. */
    protected List<T> getChildItems(T item) {
        return new ArrayList<>();
    }

    /** The folder a group row opens. */
    protected Object findChildFolder(T item) {
        return item;
    }

    /** Shows a folder's items under the given tab. */
    protected void openFolder(Object folder, TabItem<ListItem<T>> tab) {
    }

    /** A folder row was tapped, before the folder opens. */
    protected void onFolderClick(int position) {
    }

    /** Whether the row's cover is darkened (the item can't be opened now). */
    protected boolean isOverlayVisible(T item) {
        return false;
    }

    /** The second badge icon of a row, or -1 for none. */
    protected int getSecondaryIconRes(T item) {
        return -1;
    }

    public boolean isSelectable(T item) {
        return true;
    }

    protected boolean isDownloadable(T item) {
        return true;
    }

    /** The choices of a row's menu (ItemMenu flags). */
    protected int getMenuOptions() {
        return ItemMenu.ALL;
    }

    /** Whether row menus offer selection actions (details, the list's actions). */
    protected boolean canSelect() {
        return selectable;
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    /** Starts selecting items (MULTIPLE). */
    protected void enterSelectionMode() {
        selectionMode = SelectionMode.MULTIPLE;
        selectedItems.clear();
        notifyAdapter();
    }

    protected void onTabSelected(TabItem<ListItem<T>> tab) {
    }

    /** Adds a scroll listener to the list (null: none). */
    protected void setupScrollView(RecyclerView view, RecyclerView.OnScrollListener listener) {
        if (listener != null) {
            view.addOnScrollListener(listener);
        }
    }

    protected void onActionSelected(int position, ListItem<T> item) {
    }

    protected void onActionPoint(int position, ListItem<T> item) {
    }

    protected void showItemDetails(ListItem<T> item) {
    }

    protected void onDeleteItem(int position, ListItem<T> item) {
    }

    protected void onDownloadItem(int position, ListItem<T> item) {
    }

    protected void onShareItem(ListItem<T> item) {
    }
}
