/*
 * Lists the signed-in user's library, read from the local ORM database, in one of two modes.
 * RESTORE offers items for selection and restoring; READING shows items that are marked read or
 * that AudioUtils reports as available. A single AsyncLoader, built once, runs loadLibraryItems on
 * its own thread, fills allItems and filteredItems, and then passes readingItems to displayItems.
 * Restore and remove actions rewrite records through saveToDatabase, and a restore then calls
 * syncUnsyncedItems, which reloads the list when the server replies. The firstLoadPending flag is
 * shared by refreshContent, the loader callback and createEmptyView, and it separates the first
 * load from later ones.
 */
package melnevex.libv3.ui.base.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import logging.LogUtil;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppEnvironment;
import melnevex.lib.ListSorter;
import melnevex.lib.UserPreferences;
import melnevex.lib.account.AccountManager;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.format.ContentType2;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.audio.usage.UsageStorageManager;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.list.BaseListFragment;
import melnevex.lib.ui.list.SortOption;
import melnevex.lib.ui.list.TabItem;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;
import melnevex.lib.utils.TimeUtils;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.myshelf.EmptyLibrary;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ResourceUtils;
import util.async.loader.AsyncLoader;

public class CacheMyLibraryFragment extends BaseDownloadFragment {

    /**
     * The mode decides the tab keys, actions, subtitle rules, click handling, tracking name and
     * empty view. Most methods branch on it, and a value outside these two usually falls through
     * to an empty or default result.
     */
    public enum LibraryMode {
        RESTORE,
        READING
    }

    /**
     * getTrackingName returns one of these two keys. trackScreenView sends a hit only for
     * LIBRARY_KEY, so only READING mode reports that screen view.
     */
    private static final String RESTORE_KEY = "restore-library";
    private static final String LIBRARY_KEY = "library";

    /**
     * Set once by a constructor, and READING by default. Every mode branch in this class reads it
     * directly, so changing it after the fragment starts changes behaviour on the next call.
     */
    public LibraryMode libraryMode;
    /**
     * Stays true until the loader callback first runs. Until then refreshContent does not mark the
     * list changed, the callback does not reset the changed flag, and createEmptyView returns null
     * so no placeholder flashes during the first load.
     */
    private boolean firstLoadPending = true;
    private String logTag = "CacheMyLibraryFragment";

    public CacheMyLibraryFragment() {
        libraryMode = LibraryMode.READING;
    }

    /**
     * Runs inside the loader task, off the UI thread. The no-argument constructor (the host's
     * Downloaded tab) sets READING. RESTORE passes true as the
     * first flag and other modes pass false.
     */
    private List<UserLibraryInfo> loadLibraryItems() {
        List<UserLibraryInfo> libraryItems = new ArrayList<>();
        OrmUserLibraryDatabaseManager libraryManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
        if (libraryMode.equals(LibraryMode.RESTORE)) {
            libraryItems.addAll(libraryManager.getAllUserLibraryInfoItems(true,ConfigChecker.isDownloadsOnly(getActivity())));
        } else if (libraryMode.equals(LibraryMode.READING)) {
            List<UserLibraryInfo> tmp = new ArrayList<>();
            tmp.addAll(libraryManager.getAllUserLibraryInfoItems(false,ConfigChecker.isDownloadsOnly(getActivity())));
            for(UserLibraryInfo userLibraryInfo : tmp){
                // Items not marked read are kept only when the audio check passes for the current
                // user's numeric id; all others are dropped from the READING list.
                if(userLibraryInfo.isReaded() || AudioUtils.getInstance().isBookAvailable(userLibraryInfo,ClientMeService.getInstance().getMe().getProfile().getToken().getMelnevexNumericId())) {
                    libraryItems.add(userLibraryInfo);
                }
            }
        }else {
            libraryItems.addAll(libraryManager.getAllUserLibraryInfoItems(false,ConfigChecker.isDownloadsOnly(getActivity())));
        }
        return libraryItems;

    }

    /**
     * Every call reruns the shared loader, which resets and reloads from the database. The list is
     * flagged as changed beforehand, except on the first load, which the loader callback handles
     * itself.
     */
    private void refreshContent(final boolean forceReload) {
        if (!firstLoadPending) {
            setListChanged(true);
        }
        getLoader().run();
    }

    private void trackScreenView(String screenName) {
        if (LIBRARY_KEY.equals(screenName)) {
            // The cast requires the Application to be an AnalyticsApplication; any other
            // application class makes this throw ClassCastException.
            Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication())
                    .getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);

            mTracker.setScreenName(getTrackingName());
            mTracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(13, "device")
                    .build());
        }
    }


    /**
     * Returns false and shows the empty view when no record needs uploading. Otherwise it returns
     * true as soon as the request is dispatched, and the outcome is handled later in the callback.
     * Because a new LoadingDialog is assigned to the shared field, a second call replaces the
     * dialog the first callback would dismiss.
     */
    private boolean syncUnsyncedItems(){
        loadingDialog = new LoadingDialog(getActivity());
        List<SyncLibraryRequestIncludeAudioInfo> libraryInfoList = new ArrayList<>();
        OrmUserLibraryDatabaseManager libraryManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
        List<UserLibraryInfo> unsynced = libraryManager.getAllUnsyncUserLibraryInfos();
        List<UserLibraryInfo> unsyncItems = new ArrayList<>();
        // The callback iterates this list, so it works on the records that were actually sent, not
        // on a fresh query.
        unsyncItems.addAll(unsynced);
        if(unsyncItems.size() == 0){
            setEmptyVisible(true);
            return false; }
        // Builds a log message in which each issue code is followed by a newline and a tab, logged
        // under the MyShelfTab.Sync tag.
        StringBuilder stringBuilder = new StringBuilder();
        for(UserLibraryInfo unsyncItem : unsyncItems){
            stringBuilder.append(unsyncItem.getIssueCode());
            stringBuilder.append("\n\t");
            // Each request entry carries the issue code, the remove flag, the timestamp and the
            // item type, so the server can apply restores and removals in one call.
            SyncLibraryRequestIncludeAudioInfo syncLibraryRequestInfo = new SyncLibraryRequestIncludeAudioInfo(unsyncItem.getIssueCode(), unsyncItem.isRemove(), unsyncItem.getTimeStamp(),unsyncItem.getItemType());
            libraryInfoList.add(syncLibraryRequestInfo);
        }
        LogUtil.log("MyShelfTab.Sync", stringBuilder.toString());
        // Shown before the request starts; both onComplete and onError dismiss it.
        loadingDialog.show(false, ResourceUtils.getLocalizedString(getActivity(), R.string.LOADING_MESSAGE));
        ApiClient.getInstance().getSyncApi().syncLibrary(ClientMeService.getInstance().getMe().getProfile().getToken().getMelnevexNumericId(), MelnevexConfig.getInstance().getAppCode(), libraryInfoList, new ApiCallback<ValueBooleanCore>() {
            @Override
            public void onCachingBody(ValueBooleanCore body) {
            }

            @Override
            public void onComplete(ValueBooleanCore core) {
                loadingDialog.dismiss();
                // The upload flag is cleared and the init-sync timestamp is stored only when the
                // server returns true. A false value leaves every record flagged, so the next sync
                // sends the same records again.
                if (core.getData().getValue()) {
                    for (UserLibraryInfo unsyncItem : unsyncItems) {
                        unsyncItem.setMustUpdateToServer(false);
                        unsyncItem.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());

                    }
                    UserPreferences.get(getActivity(), AccountManager.getInstance().getUserId()).edit().putString("key_userlibrary_was_initsync", TimeUtils.getCurrentTimeStamp()).apply();
                }
                // Reloads in both the success and the false-value cases, so the list reflects the
                // saved flags.
                reloadAll();
                // In RESTORE mode, both onComplete and onError make the same settings call,
                // whatever the outcome.
                if(libraryMode == LibraryMode.RESTORE){
                    SettingManager.getInstance().getSettings().setSyncing(true, false);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                // Re-flags every sent record for upload, so a later syncUnsyncedItems picks them
                // up again from getAllUnsyncUserLibraryInfos.
                for (UserLibraryInfo unsyncItem : unsyncItems) {
                    unsyncItem.setMustUpdateToServer(true);
                    unsyncItem.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());

                }
                loadingDialog.dismiss();
                // A null error skips the message dialog but still refreshes the list below.
                if(apiError != null) {
                    DialogHelper.showMessage(getActivity(), apiError.getMessage(), 1);
                }
                refreshContent(true);
                if(libraryMode == LibraryMode.RESTORE){
                    SettingManager.getInstance().getSettings().setSyncing(true, false);
                }
            }

            @Override
            public void onTokenExpired(String messageError) {

            }
        });
        return true;
    }


    /**
     * Clears the loading state before reloading. The loader task sets it back to true while it
     * runs.
     */
    private void reloadAll() {
        setLoading (false);
        refreshContent(true);
    }

    /**
     * Built lazily on first use and kept in the shared loader field. Later calls reuse the same
     * task, callback and single-thread executor, so overlapping refreshes run one after another
     * rather than at the same time.
     */
    private AsyncLoader getLoader() {
        if (loader == null) {
            loader = new AsyncLoader.Builder<>()
                    .setTask(new AsyncLoader.Task<Object>() {
                        @Override
                        public Object run() {
                            // Clears the base-class item state first, so repeated runs replace the
                            // lists instead of appending to them.
                            resetItems();
                            allItems = new ArrayList<>(loadLibraryItems());
                            if (libraryMode == LibraryMode.READING) {
                                // In READING mode, title sorting applies only when the selected
                                // tab key equals SORT_TITLE's string, ignoring case. Any other key
                                // keeps database order.
                                if (getTabs().get(getSelectedTabIndex()).getKey().equalsIgnoreCase(SortOption.SORT_TITLE.toString())) {
                                    filteredItems = ListSorter.sortByTitle(new ArrayList<>(allItems));
                                } else {
                                    filteredItems = new ArrayList<>(allItems);
                                }
                            } else if (libraryMode == LibraryMode.RESTORE) {
                                filteredItems = new ArrayList<>(allItems);
                            }
                            // Marks loading inside the task, before the lists are handed to the
                            // base class.
                            setLoading(true);
                            setAllItems(allItems);
                            setFilteredItems(filteredItems);
                            return true;
                        }
                    })
                    .setCallback(new AsyncLoader.ResultCallback<Object>() {
                        @Override
                        public void onResult(Object result) {
                            // On the first run this only clears firstLoadPending. On later runs it
                            // also resets the changed flag that refreshContent raised before
                            // loading.
                            if (!firstLoadPending) {
                                setListChanged(false);
                            }
                            firstLoadPending = false;
                            displayItems(readingItems);
                        }
                    }).build();
            // Attached only when the loader is first built, so every later run uses this one
            // executor.
            loader.withExecutor(Executors.newSingleThreadExecutor());
        }
        return loader;
    }

    /**
     * RESTORE turns off search, filter and grouping but keeps sorting; READING only hides the
     * header. Any other mode keeps the base-class defaults.
     */
    public CacheMyLibraryFragment(LibraryMode libMode, Activity activity) {
        super(activity);
        this.libraryMode = libMode;

        if(libMode.equals(LibraryMode.RESTORE))
        {
            setSearchEnabled(false);
            setFilterEnabled(false);
            setSortEnabled(true);
            setGroupingEnabled(false);
        }
        else if(libMode.equals(LibraryMode.READING))
        {
            setHeaderEnabled(false);
        }

    }


    /**
     * Storage permission is checked first. When it is missing, the request is made and the click
     * is dropped, so the user must tap again after granting.
     */
    @Override
    public void onItemClick(View view, int position, ListItem<ListEntry> item) {
        PermissionChecker checker = new PermissionChecker(getContext(), getString(R.string.PERMISSION_STORAGE_RATIONALE),
                PermissionChecker.STORAGE);
        if (!checker.isGranted()) {
            checker.requestPermission();
            return;
        }

        ListEntry.Type itemType = item.getEntry().getType();
        // Only READING reacts here. Audio entries start playback, and every other type opens the
        // popup menu built from popupOptions.
        if(libraryMode.equals(LibraryMode.READING))
        {
            if(itemType == ListEntry.Type.AUDIO)
                playAudio(item,position);
            else
                showItemMenu(view, item, position, popupOptions);
        }
    }


    @Override
    public boolean showsHeaders() {
        return true;
    }

    /**
     * Returns an empty string when the data is not a UserLibraryInfo or has no issue date, so
     * callers always get a non-null value.
     */
    @Override
    public String getItemDate(ListEntry obj) {
        if(obj.getData() instanceof UserLibraryInfo)
        {
            UserLibraryInfo userLibraryInfo = (UserLibraryInfo) obj.getData();
            if (userLibraryInfo != null && userLibraryInfo.getIssueDate() != null) {
                return userLibraryInfo.getIssueDate();
            }
        }
        return "";
    }

    /**
     * Maps the entry type to a content type and shop label, then opens either the audio page or a
     * shop widget. Casting the data to UserLibraryInfo up front requires every entry reaching this
     * method to carry that type.
     */
    @Override
    public void onItemAction(int actionId, ListItem<ListEntry> item) {
        ListEntry.Type catType = item.getEntry().getType();
        // NONE acts as the "no match" marker. The check before the widget requires both a changed
        // content type and a non-empty label, so WRITER, which sets a content type but no label,
        // opens nothing.
        ContentType bookType = ContentType.NONE;
        int contentType = bookType.getIntValue();
        String catLabel = "";
        UserLibraryInfo userLibraryInfo = (UserLibraryInfo)item.getEntry().getData();
        if(catType == ListEntry.Type.BOOK){
            contentType = ContentType.BOOK.getIntValue();
            catLabel = getString(R.string.BOOK_LABEL);
        }
        else if(catType == ListEntry.Type.MAGAZINE){
            contentType = ContentType.MAGAZINE.getIntValue();
            catLabel = getString(R.string.MAGAZINE_LABEL);
        }
        else if(catType == ListEntry.Type.NEWSPAPER){
            contentType = ContentType.NEWSPAPER.getIntValue();
            catLabel = getString(R.string.MAGAZINE_LABEL);
        }
        else if(catType == ListEntry.Type.WRITER){
            contentType = ContentType.WRITER.getIntValue();
        }
        else if(catType == ListEntry.Type.DISNEY){
            contentType = ContentType.DISNEYBOOK.getIntValue();
            catLabel = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.DISNEY_LABEL);
        }
        else if(catType == ListEntry.Type.SKILLLANE){
            contentType = ContentType.SKILLLANE.getIntValue();
            catLabel = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.SKILLLANE_LABEL);
        }
        else if(catType == ListEntry.Type.AUDIO)
        {
            // Audio entries skip the shop widget entirely. They build an audio link of the form
            // /app/<APP_CODE>/audio/<audio book id>, open it with a shelf title of the audio
            // label, a slash and the display title, and return.
            contentType = ContentType.AUDIO.getIntValue();
            String shelfTitle = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.AUDIO_LABEL)+"/"+userLibraryInfo.getDisplayTitleReader();
            AudioBookInfo audioBookInfo = new AudioBookInfo();
            audioBookInfo.setLinkUrl("/app/" + ApiConstants.APP_CODE + "/audio/" + userLibraryInfo.getAudioBookID());
            AudioActions audioActions = new AudioActions(getActivity());
            audioActions.openAudio(audioBookInfo,shelfTitle);
            return;
        }
        if(contentType != bookType.getIntValue() && !catLabel.isEmpty()){
            WidgetInfo widgetInfo = new WidgetInfo();
            // The link has the form <APP_SCHEME>://shop/<label>/issue?id=<issue code>, and it
            // carries the mature-content flag so the listener can act on it.
            widgetInfo.setLinkUrl(ApiConstants.APP_SCHEME + "://shop/" + catLabel + "/issue?id=" + userLibraryInfo.getIssueCode());
            widgetInfo.setIsMatureContent(userLibraryInfo.isMatureContent());
            BannerItemListener bannerItemListener = new BannerItemListener(this, contentType);
            String shelfTitle = MelnevexConfig.getInstance().getContext().getResources().getString(R.string.AUDIO_LABEL);
            bannerItemListener.showWidget(widgetInfo,shelfTitle);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * List events are ignored in this fragment.
     */
    @Override
    public void onListEvent(BaseListFragment.ListEvent event, String tabKey, String searchKey) {
    }

    /**
     * No entry reports an item menu, and search is reported as unavailable; clearSearch is
     * therefore a no-op.
     */
    @Override
    public boolean hasItemMenu(ListEntry entry) {
        return false;
    }

    @Override
    public boolean hasSearch() {
        return false;
    }

    @Override
    public void clearSearch() {

    }

    /**
     * In READING mode, grouped title-sorted entries show either a group name or an issue count,
     * and other entries show the author, instructor or name. RESTORE uses the simpler rule further
     * down, and any other mode returns an empty string.
     */
    @Override
    public String getItemSubtitle(ListEntry entry) {
        if(libraryMode == LibraryMode.READING) {
            String sortType = getTabs().get(getSelectedTabIndex()).getKey();
            int issuesCount = 0;
            // Book-like types group by book series name; magazines and newspapers, handled further
            // down, group by magazine code.
            if (entry.getType() == ListEntry.Type.BOOK || entry.getType() ==  ListEntry.Type.DISNEY || entry.getType() ==  ListEntry.Type.AUDIO || entry.getType() ==  ListEntry.Type.WRITER) {
                if (sortType.equalsIgnoreCase(SortOption.SORT_TITLE.toString()) && ((UserLibraryInfo)(entry.getData())).canHaveGroup()) {
                    // With more than one group the subtitle is the entry's name. With one group,
                    // an issue count is shown when the group is found, and the author is shown
                    // otherwise.
                    if (getGroupCount() > 1) {
                        return ((UserLibraryInfo)(entry.getData())).getName();
                    } else {
                        if (groupItems != null && groupItems.get(((UserLibraryInfo)(entry.getData())).getBookSeriesName()) != null) {
                            // In a magazine tab the group's own issue count is used. Otherwise the
                            // count is every match between a group member's issue code and a
                            // collection detail across all matching libraries, so a code listed in
                            // two collections counts twice.
                            if (isMagazineTab(getSelectedTabKey())) {
                                issuesCount = groupItems.get(((UserLibraryInfo)(entry.getData())).getBookSeriesName()).getIssuesCount();
                            } else {

                                for (UserMatchingLibraryInfo userMatchingLibraryInfo : getMatchingLibraries()) {
                                    for (CollectionDetailInfo collectionDetailInfo : userMatchingLibraryInfo.getCollectionDetailInfoList()) {
                                        for (UserLibraryInfo userLibraryInfo : groupItems.get(((UserLibraryInfo)(entry.getData())).getBookSeriesName()).getUserLibraryInfos()) {
                                            if (userLibraryInfo.getIssueCode().equals(collectionDetailInfo.getIssueCode())) {
                                                issuesCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            // The count is followed by a space and then the singular string only
                            // for exactly 1. For example, 1 gives "1 " plus the singular word,
                            // while 0 or 3 use the plural.
                            return issuesCount + " " + (issuesCount == 1 ? MelnevexConfig.getInstance().getContext().getResources().getString(R.string.ISSUE_SINGULAR) : MelnevexConfig.getInstance().getContext().getResources().getString(R.string.ISSUE_PLURAL));
                        } else {
                            return ((UserLibraryInfo)(entry.getData())).getAuthor();
                        }
                    }
                } else {
                    return ((UserLibraryInfo)(entry.getData())).getAuthor();
                }
            } else if (entry.getType() == ListEntry.Type.SKILLLANE) {
                return ((UserLibraryInfo)(entry.getData())).getInstructor();
            } else if (entry.getType() == ListEntry.Type.MAGAZINE || entry.getType() == ListEntry.Type.NEWSPAPER) {
                if (sortType.equalsIgnoreCase(SortOption.SORT_TITLE.toString()) && ((UserLibraryInfo)(entry.getData())).canHaveGroup()) {
                    if (getGroupCount() > 1) {
                        return ((UserLibraryInfo)(entry.getData())).getName();
                    } else {
                        // The same rule as above, but the group is looked up by magazine code, and
                        // the fallback is the entry's name instead of the author.
                        if (groupItems != null && groupItems.get(((UserLibraryInfo)(entry.getData())).getMagazineCode()) != null) {
                            if (isMagazineTab(getSelectedTabKey())) {
                                issuesCount = groupItems.get(((UserLibraryInfo)(entry.getData())).getMagazineCode()).getIssuesCount();
                            } else {

                                for (UserMatchingLibraryInfo userMatchingLibraryInfo : getMatchingLibraries()) {
                                    for (CollectionDetailInfo collectionDetailInfo : userMatchingLibraryInfo.getCollectionDetailInfoList()) {
                                        for (UserLibraryInfo userLibraryInfo : groupItems.get(((UserLibraryInfo)(entry.getData())).getMagazineCode()).getUserLibraryInfos()) {
                                            if (userLibraryInfo.getIssueCode().equals(collectionDetailInfo.getIssueCode())) {
                                                issuesCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            return issuesCount + " " + (issuesCount == 1 ? MelnevexConfig.getInstance().getContext().getResources().getString(R.string.ISSUE_SINGULAR) : MelnevexConfig.getInstance().getContext().getResources().getString(R.string.ISSUE_PLURAL));
                        } else {
                            return ((UserLibraryInfo)(entry.getData())).getName();
                        }
                    }
                } else {
                    return ((UserLibraryInfo)(entry.getData())).getName();
                }
            }
            // Types not handled above, such as NONE, get an empty subtitle in READING mode.
            return "";
        }
        else if(libraryMode == LibraryMode.RESTORE)
        {
            // RESTORE ignores grouping. Magazines and newspapers show the name, SkillLane shows
            // the instructor, and every other type shows the author.
            if(entry.getType() == ListEntry.Type.MAGAZINE || entry.getType() == ListEntry.Type.NEWSPAPER) {
                return ((UserLibraryInfo) (entry.getData())).getName();
            }else if(entry.getType() == ListEntry.Type.SKILLLANE) {
                return ((UserLibraryInfo) (entry.getData())).getInstructor();
            }else {
                return ((UserLibraryInfo) (entry.getData())).getAuthor();
            }
        }
        return "";
    }

    @Override
    public boolean isItemSelectable(ListEntry entry) {
        // An entry is selectable only when it is non-null, has a type other than NONE, and the
        // current selection mode is SINGLE or RESTORE.
        return entry != null && entry.getType() != null && entry.getType() != ListEntry.Type.NONE &&(
                getSelectionMode() == BaseListFragment.SelectionMode.SINGLE || getSelectionMode() == BaseListFragment.SelectionMode.RESTORE);
    }

    @Override
    public List<String> getTabKeys() {
        List<String> list = new ArrayList<>();
        if(libraryMode.equals(LibraryMode.RESTORE)) {
            // Copies restoreSections in order and drops repeated keys, so a duplicate section
            // yields a single tab.
            for (String key : restoreSections) {
                if (!list.contains(key)) {
                    list.add(key);
                }
            }
        }else if(libraryMode.equals(LibraryMode.READING))
        {
            if(!list.contains(BaseDownloadFragment.READING_TAB)) {
                list.add(BaseDownloadFragment.READING_TAB);
            }
        }
        return  list;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public List<String> getHeaderKeys() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getActions() {
        // The "Restore" string here must match the literal that onActionSelected compares against.
        // READING offers only the shared remove action.
        List<String> strings = new ArrayList<>();
        if(libraryMode.equals(LibraryMode.RESTORE)) {
            strings.add("Restore");
        }else if(libraryMode.equals(LibraryMode.READING)) {
            strings.add(ACTION_REMOVE);
        }
        return strings;
    }

    @Override
    public boolean isItemRemovable(ListEntry entry, String currentTabKey) {
        // In RESTORE, entries carrying a UserLibraryInfo follow its remove flag. Every other case,
        // including all READING entries, counts as removable.
        if(libraryMode.equals(LibraryMode.RESTORE))
        {
            if(entry.getData() instanceof UserLibraryInfo) {
                return ((UserLibraryInfo) entry.getData()).isRemove();
            }
        }
        else if(libraryMode.equals(LibraryMode.READING))
            return true;
        return true;
    }

    @Override
    public void displayItems(List<ListItem<ListEntry>> items) {
        List<ListItem<ListEntry>> filter = new ArrayList<>();
        if(libraryMode == LibraryMode.RESTORE)
        {
            if(getSelectedTabKey().equalsIgnoreCase(TAB_BOOK))
            {
                filter = rowsOf(bookItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_MAGAZINE))
            {
                filter = rowsOf(magazineItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_NEWSPAPER))
            {
                filter = rowsOf(newspaperItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_DISNEY))
            {
                filter = rowsOf(disneyItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_AUDIO))
            {
                filter = rowsOf(audioItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_SKILLLANE))
            {
                filter = rowsOf(skillLaneItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_SEARCH))
            {
                filter = rowsOf(searchItems);
            }
            else if(getSelectedTabKey().equalsIgnoreCase(TAB_ALL))
            {
                filter = readingItems;
            }
        }else if(libraryMode == LibraryMode.READING)
        {
            filter = readingItems;
        }
        // Only a non-empty result raises the changed flag before the base class renders it.
        if (!filter.isEmpty()) {
            setListChanged(true);
        }
        super.displayItems(filter);
    }

    /**
     * An empty selection returns false without doing anything. Unknown action keys also return
     * false.
     */
    @Override
    public boolean onActionSelected(String actionKey, List<ListItem<ListEntry>> selected) {
        if (selected.size() == 0 ) {
            return false;
        }
        if (actionKey.equals("Restore")) {
            // One timestamp is shared by every item restored in this call.
            String currentTime = TimeUtils.getCurrentTimeStamp();
            List<UserLibraryInfo> restoredList = new ArrayList<>();
            for (ListItem<ListEntry> item : selected) {
                if(item.getEntry().getData() instanceof UserLibraryInfo) {
                    UserLibraryInfo userLibraryInfo = (UserLibraryInfo) item.getEntry().getData();
                    String productName = "";
                    String productID = "";
                    String productType = "";
                    String productTypeValue = "";
                    String displayName = "";

                    // Product name, id and type value come from the magazine fields and issue code
                    // for every type. Only the display name and the type label vary per branch
                    // below.
                    productName = userLibraryInfo.getMagazineName();
                    productID = userLibraryInfo.getMagazineCode();
                    productTypeValue = userLibraryInfo.getIssueCode();

                    if (item.getEntry().getType() == ListEntry.Type.BOOK) {
                        displayName = userLibraryInfo.getMagazineName();
                        productType = "Book";
                    } else if (item.getEntry().getType() == ListEntry.Type.MAGAZINE) {
                        displayName = userLibraryInfo.getName();
                        productType = "Magazine";
                    } else if (item.getEntry().getType() == ListEntry.Type.NEWSPAPER) {
                        displayName = userLibraryInfo.getName();
                        productType = "Newspaper";
                    } else if (item.getEntry().getType() == ListEntry.Type.AUDIO) {
                        displayName = userLibraryInfo.getMagazineName();
                        productType = "Audio";
                    } else if (item.getEntry().getType() == ListEntry.Type.DISNEY) {
                        displayName = userLibraryInfo.getMagazineName();
                        productType = "Disney";
                    } else if (item.getEntry().getType() == ListEntry.Type.SKILLLANE) {
                        displayName = userLibraryInfo.getMagazineName();
                        productType = "Skilllane";
                    }

                    // One analytics event is sent per restored item, before its record is saved.
                    getAnalyticsHelper().trackEvent(productName, displayName, productID, productType, productTypeValue);
                    restoredList.add(userLibraryInfo);
                    userLibraryInfo.setTimestamp(currentTime);
                    // Flagging the record for upload and clearing its remove flag is what lets
                    // syncUnsyncedItems find it and send it to the server.
                    userLibraryInfo.setMustUpdateToServer(true);
                    userLibraryInfo.setRemove(false);
                    userLibraryInfo.setRecentReadDate("2010-03-01T00:00:00Z");
                    userLibraryInfo.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                }
            }
            // Counts are refreshed and a sync is started only when at least one selected entry
            // held a UserLibraryInfo.
            if (restoredList.size() > 0) {
                setListChanged(true);
                setEmptyVisible(false);
                AppEnvironment.getInstance().refreshCounts();
                syncUnsyncedItems();
            }
            return true;
        } else if (actionKey.equals(BaseDownloadFragment.ACTION_REMOVE)) {
            // Removal happens only after the user confirms; cancelling does nothing.
            DialogHelper.showConfirmDialog(getActivity(), true, getString(R.string.CONFIRM_TITLE), getString(R.string.CONFIRM_MESSAGE), getString(
                    R.string.CONFIRM_POSITIVE), getString(R.string.CONFIRM_NEGATIVE),
                    true, true, new DialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            List<UserLibraryInfo> removeList = new ArrayList<>();
                            for (ListItem<ListEntry> item : selected) {
                                if (item.getEntry().getData() instanceof UserLibraryInfo) {
                                    UserLibraryInfo userLibraryInfo = (UserLibraryInfo) item.getEntry().getData();
                                    removeList.add(userLibraryInfo);
                                    // Unlike restore, removal saves the record with the upload
                                    // flag cleared and the completed and remove flags false. The
                                    // recent-read date is reset to the same fixed value, so
                                    // nothing is sent to the server from here.
                                    userLibraryInfo.setMustUpdateToServer(false);
                                    userLibraryInfo.setRecentReadDate("2010-03-01T00:00:00Z");
                                    userLibraryInfo.setComplete(false);
                                    userLibraryInfo.setRemove(false);
                                    userLibraryInfo.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                                    updateItemState(userLibraryInfo, false, ContentType2.NONE);
                                    // Audio items also reset the recent-read date on their
                                    // per-user audio data. That data is found or created by the
                                    // user's numeric id and saved only when non-null.
                                    if (userLibraryInfo.getItemType().equals("Audio")) {
                                        ObAudioUserData obAudioUserData = ObAudioUserData
                                                .findOrCreate(ClientMeService.getInstance().getMe().getProfile().getToken().getMelnevexNumericId(), userLibraryInfo.toAudioRetrieveLibraryInfo(),
                                                        getActivity());
                                        if (obAudioUserData != null) {
                                            obAudioUserData.setRecentReadDate("2010-03-01T00:00:00Z");
                                            obAudioUserData.save(getActivity());
                                        }
                                    }
                                }
                            }

                            if (removeList.size() > 0) {
                                // Collects the usage-storage entries of every removed record and
                                // saves them in one call with the false flag.
                                List usageItems = new ArrayList<>();
                                for (UserLibraryInfo userLibraryInfo : removeList) {
                                    usageItems.addAll(userLibraryInfo.toUsageStorageItem(getActivity()));
                                    setEmptyVisible(false);
                                }
                                UsageStorageManager.getInstance().saveItems(usageItems, false);
                                setListChanged(true);
                                setEmptyVisible(true);
                                AppEnvironment.getInstance().refreshCounts();
                                // Marks the list changed and reloads, so the removed items drop
                                // out of the READING filter.
                                refreshContent(true);
                            }
                        }
                    }, new DialogHelper.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });

            return true;
        } else {
            return false;
        }
    }


    @Override
    protected String getTrackingName() {
        // Returns null for any mode other than RESTORE or READING.
        if(libraryMode.equals(LibraryMode.RESTORE))
            return RESTORE_KEY;
        if(libraryMode.equals(LibraryMode.READING))
            return LIBRARY_KEY;
        return null;
    }


    @Override
    public boolean isSkillLane(ListEntry entry) {
        return entry.getType() == ListEntry.Type.SKILLLANE;
    }


    /**
     * Passing false clears the loading state before the reload. Passing true leaves it for the
     * loader task to set.
     */
    public void refreshWithLoading(boolean loading) {
        if(!loading)
        {
            setLoading(false);
        }

        refreshContent(loading);
    }


    @Override
    public void onRefresh(boolean loading) {
        refreshWithLoading(loading);
    }


    @Override
    public int getCacheSize() {
        // The cache key is the device id followed by "cache", combined with the user id. It is the
        // same key onLoadItems saves under, so the size reflects the last saved tab.
        return ConfigChecker.getCacheSize(getActivity(),NetworkChecker.getDeviceId()+"cache", AccountManager.getInstance().getUserId());
    }

    @Override
    public void onLoadItems(TabItem<ListItem<ListEntry>> tab) {
        // Saves the tab's items to the cache first, then rebuilds filteredItems from allItems
        // without touching the database.
        ConfigChecker.saveCache(getActivity(), NetworkChecker.getDeviceId()+"cache", AccountManager.getInstance().getUserId(), tab.getItems());
        if(libraryMode == LibraryMode.RESTORE)
        {
            clearFilters();
            filteredItems = new ArrayList<>(allItems);
            setFilteredItems(filteredItems);
            displayItems(readingItems);
        }
        else if(libraryMode == LibraryMode.READING)
        {
            // Uses the same title-sort rule as the loader task, so switching tabs and reloading
            // give the same order.
            if (tab.getKey().equalsIgnoreCase(SortOption.SORT_TITLE.toString())) {
                clearFilters();
                filteredItems = ListSorter.sortByTitle(new ArrayList<>(allItems));
                setFilteredItems(filteredItems);
                displayItems(readingItems);
            } else {
                clearFilters();
                filteredItems = new ArrayList<>(allItems);
                setFilteredItems(filteredItems);
                displayItems(readingItems);
            }
        }
    }

    @Override
    public void refreshLibraryState() {
        // A logged-out user gets no reload, only a reset of the changed flag.
        if (ClientMeService.getInstance().getMe().isLoggedIn()) {
            refreshContent(true);
        } else {
            setListChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    /**
     * Order matters: the fragment is marked active before the reload is queued, and RESTORE sets
     * its selection mode before startRestore runs. The screen event name is sent with the same
     * text in both modes.
     */
    @Override
    public void onStart() {
        super.onStart();
        setActive(true);
        refreshLibraryState();
        if(libraryMode == LibraryMode.RESTORE)
        {
            setSelectionMode(SelectionMode.RESTORE);

        }
        if(libraryMode == LibraryMode.READING)
        {
            FragmentTabs.setNotificationsEnabled(true);
        }
        getAnalyticsHelper().trackScreen("Screen - My Shelf Reading");
        if(libraryMode.equals(LibraryMode.RESTORE)) {
            startRestore();
        }else if(libraryMode.equals(LibraryMode.READING))
            trackScreenView(getTrackingName());
    }

    @Override
    public void onStop() {
        // Turns tab notifications off for READING before the base class stops, mirroring onStart.
        if(libraryMode == LibraryMode.READING)
        {
            FragmentTabs.setNotificationsEnabled(false);
        }
        super.onStop();
    }


    @Override
    public boolean isCollapsible() {
        return true;
    }

    /**
     * Group records are merged into groupItems, so an existing key is overwritten. Each group's
     * members become rows in sectionMap, keyed by group name, in the order the database returns
     * them.
     */
    @Override
    protected void loadGroups(List<String> itemTags) {

        OrmUserLibraryDatabaseManager libraryManager = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), AccountManager.getInstance().getUserId());
        groupItems.putAll(libraryManager.getGroupUserLibraryInfos(itemTags,ConfigChecker.isDownloadsOnly(getActivity()), true));
        for (UserLibraryGroupItemInfo groupItem : groupItems.values()) {
            List<ListItem<ListEntry>> sortedList = new ArrayList<>();
            for (UserLibraryInfo userLibraryInfo : groupItem.getUserLibraryInfos()) {
                sortedList.add(createEntry(userLibraryInfo));
            }
            sectionMap.put(groupItem.getGroupName(), sortedList);
        }
    }

    @Override
    public int getItemIcon(ListEntry listEntry) {
        // A null entry gets the default icon. Entries whose data is not a UserLibraryInfo, and
        // types other than audio or SkillLane, return -1.
        if (listEntry == null) {
            return R.drawable.DEFAULT_ICON;
        }
        if (listEntry.getData() instanceof UserLibraryInfo) {
            UserLibraryInfo userLibraryInfo = (UserLibraryInfo) listEntry.getData();

            if (listEntry.getType() == ListEntry.Type.AUDIO) {
                // Audio counts as downloaded when marked read, or when at least one chapter is
                // stored locally. The issue code is parsed as an integer, so a non-numeric code
                // throws NumberFormatException.
                if (userLibraryInfo.isReaded()) {
                    return R.drawable.BADGE_DOWNLOADED;
                }
                List<ObAudioChapterData> list = AudioDownloadUtils.sortChaptersByNumber(ObAudioChapterData.findDownloadedAll(Integer.parseInt(userLibraryInfo.getIssueCode()),
                        getActivity()));
                if (list.size() > 0) {
                    return R.drawable.BADGE_DOWNLOADED;
                } else {
                    return R.drawable.BADGE_NOT_DOWNLOADED;
                }
            } else if (listEntry.getType() == ListEntry.Type.SKILLLANE) {
                return R.drawable.SKILLLANE_ICON;
            }
        }
        return -1;
    }


    @Override
    public View createEmptyView(String title) {
        // Returns no view until the first load completes, so the empty state cannot appear before
        // data has been read.
        if(firstLoadPending)
        {
           return null;
        }
        if(libraryMode.equals(LibraryMode.RESTORE)) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View root = inflater.inflate(R.layout.RESTORE_PLACEHOLDER, null);
            // The placeholder is inflated without a parent, so its size is set explicitly to fill
            // the parent in both directions.
            root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return root;
        }
        else if(libraryMode == LibraryMode.READING)
        {
            EmptyLibrary emptyLibrary = null;
            // In READING, retry reruns reloadAll, the shop button only shows a settings alert, and
            // the restore button is hidden.
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.BOOK.getIntValue(), new EmptyLibrary.Listener() {
                @Override
                public void onRetryClick() {
                    reloadAll();
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onShopClicked() {
                    SettingManager.getInstance().getSettings().showAlert(getActivity().getResources().getString(R.string.EMPTY_LIBRARY_TITLE), getActivity().getResources().getString(R.string.EMPTY_LIBRARY_MESSAGE));
                }
            });
            emptyLibrary.setShopButtonText(getResources().getString(R.string.SHOP_BUTTON_TEXT));
            emptyLibrary.setRestoreButtonVisibility(View.GONE);
            emptyLibrary.setDescriptionText(getResources().getString(R.string.EMPTY_LIBRARY_DESCRIPTION));
            return emptyLibrary;
        }
        return null;
    }
}
