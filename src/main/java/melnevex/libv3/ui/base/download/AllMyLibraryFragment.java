/*
 * Runs the user's library screen. It reads owned items from a local database on a background
 * thread, refreshes them from the network, pushes pending removals and custom-shelf edits to the
 * server, and turns list actions (remove, move, copy) into database changes. reloadLibrary first
 * calls checkAndReload, which uploads pending shelf changes and unsynced items when online. If no
 * item sync starts, it shows a snackbar, starts LibraryHelper's network load and fetches
 * collections; refreshCallback then calls loadFromDatabase, whose task and callback rebuild and
 * filter the lists. Inherited state such as items, groupMap, busy, isSyncing and loadingDialog is
 * shared by all these callbacks.
 */
package melnevex.libv3.ui.base.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import androidx.annotation.NonNull;
import logging.LogUtil;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppEnvironment;
import melnevex.lib.ListSorter;
import melnevex.lib.UserPreferences;
import melnevex.lib.utils.TimeUtils;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.format.ContentType2;
import melnevex.lib.account.AccountManager;
import melnevex.lib.service.UrlService;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionDetailInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.network.core.response.LibraryBookResponse;
import melnevex.lib.network.core.response.LibraryItemResponse;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.list.BaseListFragment;
import melnevex.lib.ui.list.SortOption;
import melnevex.lib.ui.list.TabItem;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;
import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.audio.usage.UsageStorageManager;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryGroupItemInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.buffet.custom.SnackbarHelper;
import melnevex.libv3.helper.lifecycle.LifecycleHelper;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;
import melnevex.libv3.test.LibraryHelper;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.myshelf.EmptyLibrary;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.LibraryCacheWriter;
import melnevex.libv3.utilities.PendingSync;
import util.async.task.TaskRunner;

/**
 * Takes from BaseDownloadFragment the per-type entry lists (bookItems, magazineItems and so on),
 * groupMap, itemsByGroup, the tab and shelf state and the busy and isSyncing flags. It adds
 * loading, syncing, filtering and shelf handling specific to the library.
 */
public class AllMyLibraryFragment extends BaseDownloadFragment {


    private static final String TAG = "AllMyLibraryFragment";

    /**
     * Replaced with a fresh PendingSync each time the user confirms a removal from a special
     * shelf.
     */
    private PendingSync<Boolean> pendingSync;
    /**
     * Progress snackbar shown by startLoading while the network load runs and dismissed by
     * refreshCallback. It stays null when SnackbarHelper returns null or throws, so each use
     * checks for null first.
     */
    private Snackbar snackbar;


    /**
     * Attached to the activity in onStart, registered with LibraryHelper there, and detached again
     * in onStop.
     */
    private LifecycleHelper lifecycleHelper = new LifecycleHelper();
    /**
     * Screen-view hit built once, with custom dimension 13 set to "cloud"; trackScreen sends this
     * same map with every screen report.
     */
    private Map<String,String> trackingParams = new HitBuilders.ScreenViewBuilder().setCustomDimension(13, "cloud").build();

    /**
     * Receives the outcome of LibraryHelper.loadLibraryAsync started in startLoading. The success
     * flag is not consulted: in every case the spinner stops, the list is re-read from the local
     * database and the progress snackbar is dismissed.
     */
    private TaskRunner.Callback<Boolean> refreshCallback = new TaskRunner.Callback<Boolean>() {
        @Override public void onResult(Boolean success) {
            busy = false;
            setBusy(true);
            setRefreshing(false);
            // Re-reading the database is what puts the items stored by the network load on screen.
            loadFromDatabase();
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }
    };

    /**
     * Runs on the single-thread executor set up in getLoader. It rebuilds allItems from
     * LibraryHelper.loadLibraryItems and derives visibleItems from it, then hands both lists to
     * the base class. Both lists are new ArrayList copies, so sorting visibleItems never reorders
     * allItems.
     */
    private TaskRunner.Task<Void> loadLibraryTask = new TaskRunner.Task<Void>() {
        @Override public Void call() {
            resetLoaderState();
            allItems = new ArrayList<>();
            allItems.addAll(LibraryHelper.loadLibraryItems(MelnevexConfig.getInstance().getAppContext(), false));

            // The same test as in onSortSelected, so a reload keeps the order the user picked: the
            // title tab gets a title-sorted copy and any other tab keeps load order.
            if (getTabs().get(getCurrentTabIndex()).getKey().equals(SortOption.SORT_TITLE.toString())) {
                visibleItems = ListSorter.sortByTitle(new ArrayList<>(allItems));
            }
            else {
                visibleItems = new ArrayList<>(allItems);
            }
            setAllItems(allItems);
            setVisibleItems(visibleItems);
            return null;
        }


    };

    /**
     * Runs after loadLibraryTask finishes. It marks data ready and clears LibraryHelper's cache
     * when the network is unavailable. It then stops the spinner, clears busy, and either shows
     * the empty state or hands the items to filterItems for the current shelf.
     */
    private TaskRunner.Callback<Void> loadLibraryCallback = new TaskRunner.Callback<Void>() {
        @Override public void onResult(Void arg) {
            setDataReady(true);
            if (!ApiConstants.isNetworkAvailable(MelnevexConfig.getInstance().getAppContext(), true)) {
                LibraryHelper.clearCache();
            }

            setRefreshing(false);
            busy = false;

            // The empty state needs both conditions: an empty list for a logged-out user goes to
            // filterItems instead, which then works with no items.
            if (items.isEmpty() && isLoggedIn()) {
                showEmptyState();
            }
            else {
                LogUtil.debug("ice.sort","mResultTaskGetLibraryDb set Dataset");
                filterItems(items);
            }
        }
    };

    /**
     * Key in the activity's private preferences for whether the restore intro dialog is still to
     * be offered. A missing value reads as true, so the dialog keeps being offered until
     * setIntroduceRestoreShown(false) stores false.
     */
    private final String introduceRestoreKey = "isShowIntroduceRestore";

    /**
     * Public no-argument constructor, which the platform needs when it recreates the fragment.
     */
    public AllMyLibraryFragment() {
    }

    /**
     * Passes the host activity to BaseDownloadFragment.
     */
    public AllMyLibraryFragment(Activity activity) {
        super(activity);
    }

    /**
     * Sends a DELETE for one item to the library API. Books, Disney books and audio go through
     * updateBook, and every other content type through updateItem, both keyed by issue code and
     * the content type's int value. The callbacks have empty bodies, so the response has no effect
     * on the screen. When isALaCarte is true the item is also removed from the local library for
     * the current user ID.
     */
    private void deleteFromServer(UserLibraryInfo userLibraryInfo, boolean isALaCarte) {

        AuthorInfo currentUser = ClientMeService.getInstance().getProfile().getAccount()
            .getAuthorInfo();
        int type = userLibraryInfo.getContentType().getIntValue();
        if (type == ContentType.BOOK.getIntValue() ||
            type == ContentType.DISNEYBOOK.getIntValue() ||
            type == ContentType.AUDIO.getIntValue()) {

            ApiClient.getInstance().getLibraryApi()
                .updateBook(currentUser, HttpMethod.DELETE, userLibraryInfo.getIssueCode(), userLibraryInfo.getContentType().getIntValue(), new ApiCallback<LibraryBookResponse>() {

                    @Override public void onCachingBody(LibraryBookResponse body) {

                    }

                    @Override public void onComplete(LibraryBookResponse data) {
                    }

                    @Override public void onError(ApiError e) {

                    }

                    @Override public void onTokenExpired(String requestRefresh) {

                    }
                });
        } else {
            ApiClient.getInstance().getLibraryApi()
                .updateItem(currentUser, HttpMethod.DELETE, userLibraryInfo.getIssueCode(), userLibraryInfo.getContentType().getIntValue(), new ApiCallback<LibraryItemResponse>() {

                    @Override public void onCachingBody(LibraryItemResponse body) {

                    }

                    @Override public void onComplete(LibraryItemResponse data) {
                    }

                    @Override public void onError(ApiError e) {

                    }

                    @Override public void onTokenExpired(String requestRefresh) {

                    }
                });
        }



        // In onActionSelected this is true for buffet items that are not a-la-carte. Buffet items
        // that are a-la-carte pass false, because their database rows are marked removed there
        // instead.
        if (isALaCarte) {
            LibraryHelper.deleteFromLibrary(getContext(), userLibraryInfo, AccountManager.getInstance().getUserId());
        }

    }



    /**
     * Refreshes the shelf list and, when the current shelf no longer exists (for example after it
     * was deleted or renamed), selects the first shelf name. get(0) requires getShelfNames to
     * return at least one name.
     */
    private void syncDownloadedChapters() {
        refreshShelves();
        if (!isValidShelf(getCurrentShelfName())) {
            selectShelf(getShelfNames().get(0)); // reset to a valid shelf.
        }
    }

    /**
     * Called after a confirmed removal with the removed items. For a non-empty list it saves each
     * item's usage-storage records and marks the library unsynced. It then refreshes the
     * environment, counts and tabs (when more than one exists), reloads from the database and
     * pushes unsynced items. Selection mode returns to SINGLE even for an empty list, which ends
     * the multi-select used to pick the items.
     */
    private void saveLibraryItems(List<UserLibraryInfo> items,boolean isNeedToShowRestoreMessage) {
        if (items.size() > 0) {
            List usageItems = new ArrayList<>();
            for (UserLibraryInfo libraryItem : items) {
                usageItems.addAll(libraryItem.toUsageStorageItem( getActivity()));
            }
            UsageStorageManager.getInstance().saveItems(usageItems, false);
            setSynced(false);
            AppEnvironment.getInstance().refresh();
            updateCounts();
            if (getTabCount() > 1) {
                resetTabs();
            }
            loadFromDatabase();
            syncUnsyncedItems();

        }
        setSelectionMode(BaseListFragment.SelectionMode.SINGLE);

        // check if we should show the introduce restore dialog.
        if (shouldShowIntroduceRestore() && isNeedToShowRestoreMessage) {
            // Posting to the current thread's looper shows the dialog only after saveLibraryItems
            // and its caller have returned.
            new Handler().post(new Runnable() {
                @Override public void run() {
                    // Confirming stores false under the intro key, so the dialog is not offered
                    // again. Declining leaves the flag set. In both cases the restore-complete
                    // message follows.
                    DialogHelper.getInstance().showConfirmDialog(getActivity(), false, getString(R.string.introduce_restore_title), getString(R.string.introduce_restore_message),getString(R.string.btn_no), getString(R.string.btn_yes), new DialogHelper.ConfirmListener() {
                        @Override public void onResult(boolean confirmed) {
                            if (confirmed) {
                                setIntroduceRestoreShown(false);
                            }

                            SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                        }
                    }, new DialogHelper.DismissListener() {
                        // Dismissing the dialog also counts as seen and stores false.
                        @Override public void onResult(boolean dismissed) {
                            if (dismissed) {
                                setIntroduceRestoreShown(false);
                            }
                        }
                    });
                }
            });
        }
    }










    /**
     * Builds the TaskRunner once and caches it in loadTask, so every loadFromDatabase reuses the
     * same runner with the same single-thread executor. Tasks submitted to that executor run one
     * after another, never at the same time.
     */
    private TaskRunner getLoader() {
        if (loadTask == null) {
            loadTask = new TaskRunner.Builder<Void>().task(loadLibraryTask).callback(loadLibraryCallback).build();

            loadTask.setExecutor(Executors.newSingleThreadExecutor());
        }
        return loadTask;
    }


    /**
     * Reads the intro flag from the activity's private preferences and returns it; the default
     * true applies when the key was never written.
     */
    private boolean shouldShowIntroduceRestore() {
        boolean isShowIntroduceRestore = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(introduceRestoreKey,true);
        if(isShowIntroduceRestore) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds an alert titled as expired, with the item name in quotes followed by the expiry
     * detail. The positive button calls openContent with position 0, which for SKILLLANE content
     * opens it through AudioUtils.openSkillLane. The other button just closes. Entries whose data
     * is not a UserLibraryInfo produce no dialog.
     */
    private void showRemoveDialog(final ListItem<ListEntry> item) {
        if (item.getEntry().getData() instanceof UserLibraryInfo) {
            UserLibraryInfo libraryInfo = (UserLibraryInfo)item.getEntry().getData();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.book_has_expired_title));
            builder.setMessage("\"" + libraryInfo.getName() + "\" \n" + getString(R.string.book_has_expired_detail));
            builder.setPositiveButton(getString(R.string.book_has_expired_repurchase_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // view content.
                    openContent(0, item);
                    // close dialog
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // close dialog
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Used by the restore button of every empty-shelf view; shows the restore title and detail
     * text as an alert through the settings screen.
     */
    private void showRestoreMessage() {
        SettingManager.getInstance().getSettings().showAlert(getContext().getString(R.string.restore_button), getActivity().getResources().getString(R.string.restore_detail));
    }


    /**
     * The snackbar and the network load run only for a logged-in user. A snackbar failure is
     * only logged, so the load still starts.
     */
    private void startLoading() {
        if (!isLoggedIn()) {
            return;
        }
        try {
            snackbar = SnackbarHelper.make(rootView, getString(R.string.loading_library_message));
            if (snackbar != null) {
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner is switched on before the async load, and refreshCallback switches it off
        // when the load reports back.
        setRefreshing(true);
        LibraryHelper.loadLibraryAsync(MelnevexConfig.getInstance().getAppContext(), refreshCallback);
    }



    /**
     * Sends one screen view to the app tracker, using the name from getTrackingName and the
     * prebuilt trackingParams map.
     */
    private void trackScreen(String name) {
        AnalyticsApplication application = (AnalyticsApplication)getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(getTrackingName());
        tracker.send(trackingParams);
    }

    /**
     * Stores the given value under the intro key; callers pass false to stop the dialog. apply()
     * writes to disk in the background but updates the in-memory preferences at once, so
     * shouldShowIntroduceRestore sees the new value immediately.
     */
    private void setIntroduceRestoreShown(boolean isFirstTime) {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(introduceRestoreKey,isFirstTime);
        editor.apply();
    }

    /**
     * Returns true at the first selected entry that carries an a-la-carte UserLibraryInfo. Entries
     * with other data are skipped, and an empty list gives false.
     */
    private boolean containsALaCarte(List<ListItem<ListEntry>> items) {
        for (ListItem<ListEntry> item : items) {
            ListEntry listEntry = item.getEntry();
            if (listEntry.getData() instanceof UserLibraryInfo) {
                UserLibraryInfo libraryInfo = (UserLibraryInfo)listEntry.getData();
                if (libraryInfo.isALaCarte()) {
                    return true;
                }
            }
        }
        return false;
    }


    //-------------------------------
    // General
    //-------------------------------

    @Override public void onItemClick(final View view, final int pos, final ListItem<ListEntry> item) {
        // Stores the tapped position and item in the base-class fields before branching. The data
        // is cast to UserLibraryInfo unchecked. Entries that can open as audio need storage
        // permission first; without it the permission is requested and this tap is dropped, so the
        // user taps again after granting.
        selectedPosition = pos;
        selectedItem = item;
        UserLibraryInfo libraryInfo = (UserLibraryInfo)item.getEntry().getData();

        // Playable entries go to audio playback, SKILLLANE opening or the offline reader,
        // according to entry type. For entries that cannot open as audio, only SKILLLANE entries
        // do anything.
        if ((libraryInfo != null && AudioUtils.canOpenAsAudio(libraryInfo,getActivity()))) {
            String message = getString(R.string.storage_permission_message);
            PermissionChecker permissionHelper = new PermissionChecker(getContext(), message, PermissionChecker.STORAGE);
            if (!permissionHelper.isGranted()) {
                permissionHelper.requestPermission();
                return;
            }

            ListEntry.Type shelfType = item.getEntry().getType();
            // The CONTENT_VIEW attribution event, with issue code and content type, is logged for
            // every opened type except SKILLLANE.
            if (shelfType != ListEntry.Type.SKILLLANE) {
                Log.d("20210514","AllMyLibraryFragment shelfType: " + shelfType);
                Log.d("20210514","LibraryUtils openBook CONTENT_VIEW: " + libraryInfo.getContentType());
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_content_id", "" + libraryInfo.getIssueCode());
                eventValue.put("af_content_type", libraryInfo.getContentType());
                AppsFlyerLib.getInstance().logEvent(MelnevexConfig.getInstance().getAppContext(), "CONTENT_VIEW", eventValue);
            }

            if (shelfType == ListEntry.Type.AUDIO) {
                playAudioBook(item,pos);

            } else if (shelfType == ListEntry.Type.SKILLLANE) {
                // An expired course shows the expired dialog instead of opening.
                if(((UserLibraryInfo)item.getEntry().getData()).isExpired()) {
                    showRemoveDialog(item);
                    return;
                }
                openBook(item);
            } else {
                // Other types are opened offline only after MelnevexConfig.checkStorage passes; if
                // it fails, the tap ends without opening anything.
                if (!MelnevexConfig.getInstance().checkStorage(getActivity(), -1)) {
                    return;
                }
                // pendingIndex comes from the base class and is passed through unchanged.
                openOfflineBook(view, item, pos, pendingIndex);
            }
        } else if (item.getEntry().getType() == ListEntry.Type.SKILLLANE) {
            // A course that cannot open as audio and has not expired also gets the expired dialog.
            // An expired course is checked against the account's corporate info before anything
            // opens.
            if (((UserLibraryInfo)item.getEntry().getData()).isExpired()) {
                if (ClientMeService.getInstance().getProfile().getAccount().getCorporateInfo() != null) {
                    if (ClientMeService.getInstance().getProfile().getAccount().getCorporateInfo().isHasSkillLaneAccess()) {
                        boolean isProduction = UrlService.isProduction;
                        // corporate accounts may still have access to an expired course
                        String url = "http://courses.example/app/" + MelnevexConfig.getInstance().getAppCode()
                            + "/course/" + ((UserLibraryInfo)item.getEntry().getData()).getIssueCode();
                        // The course detail request decides the outcome. A cached or fresh
                        // response opens the course, and an error shows the expired dialog. Token
                        // expiry does nothing, so the tap then has no visible result.
                        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                            .requestSkillLaneDetail(url, new ApiCallback<DetailSkillLaneRequestResultServiceV4>() {
                                @Override public void onCachingBody(DetailSkillLaneRequestResultServiceV4 body) {
                                    openSkillLaneCourse(item);
                                }

                                @Override public void onComplete(DetailSkillLaneRequestResultServiceV4 data) {
                                    openSkillLaneCourse(item);
                                }

                                @Override public void onError(@NonNull ApiError e) {
                                    showRemoveDialog(item);
                                }

                                @Override public void onTokenExpired(@NonNull String requestRefresh) {

                                }
                            });
                    } else {
                        showRemoveDialog(item);
                    }
                } else {
                    showRemoveDialog(item);
                }
            } else {
                showRemoveDialog(item);
            }
        }
    }

    @Override
    public void openContent(int position, ListItem<ListEntry> item) {
        // Maps the content type to a store path and opens the item's store page through
        // BannerItemListener. SKILLLANE and AUDIO content open directly and return early.
        // Magazines and newspapers share MAGAZINE_STORE_PATH. Types without a path, or data that
        // is not a UserLibraryInfo, open nothing, and position is not used. Example: a BOOK with
        // issue code 123 gets the link SCHEME + "://shop/" + BOOK_STORE_PATH + "/issue?id=123".
        UserLibraryInfo contentInfo = null;
        String bannerPath = "";
        if (item.getEntry().getData() instanceof UserLibraryInfo)  {
            contentInfo = (UserLibraryInfo)item.getEntry().getData();
            ContentType contentType = contentInfo.getContentType();
            int contentTypeV = contentInfo.getContentType().getIntValue();

            if (contentType == ContentType.BOOK) {
                bannerPath = MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.BOOK_STORE_PATH);
            }
            else if (contentType == ContentType.MAGAZINE) {
                bannerPath = MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.MAGAZINE_STORE_PATH);
            }
            else if (contentType == ContentType.NEWSPAPER) {
                bannerPath = MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.MAGAZINE_STORE_PATH);

            }
            else if (contentType == ContentType.DISNEYBOOK) {
                bannerPath = MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.DISNEY_STORE_PATH);
            } else if (contentType == ContentType.SKILLLANE) {
                AudioUtils.getInstance().openSkillLane(contentInfo,getActivity());
                return;

            } else if (contentType == ContentType.AUDIO) {
                AudioBookInfo audioBookInfo = new AudioBookInfo();
                // The audio link is built from the app code and the item's audio book ID, not from
                // its issue code.
                audioBookInfo.setLinkUrl("/app/" + ApiConstants.APP_CODE + "/audio/" + contentInfo.getAudioBookID());
                new AudioActions(getActivity()).openAudio(audioBookInfo,MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.library_source_name));
                return;
            } else {
                bannerPath = "";
            }
            // NONE content is skipped even when a path was set, and the empty-path check covers
            // the fallback branch that clears bannerPath.
            if (contentTypeV != ContentType.NONE.getIntValue()) {
                if (!bannerPath.isEmpty()) {
                    // create widget info object
                    WidgetInfo widgetInfo = new WidgetInfo();
                    widgetInfo.setLinkUrl(ApiConstants.SCHEME + "://shop/" + bannerPath + "/issue?id=" + contentInfo.getIssueCode());
                    // The mature-content flag is carried over so the widget action receives it
                    // along with the link.
                    widgetInfo.setIsMatureContent(contentInfo.isMatureContent());

                    // create banner click object.
                    BannerItemListener bannerItemListener = new BannerItemListener(this, contentTypeV);

                    // call widget action.

                    bannerItemListener.showWidget(widgetInfo,MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.library_source_name));
                }
            }
        }
    }


    /**
     * Lists custom shelves first, in their stored order, then shelf names from the
     * matching-library infos, skipping null names and duplicates so that the first occurrence
     * wins. Example: custom shelves [A, B] and infos named B, C, C give [A, B, C].
     */
    @Override public List<String> getShelfNames() {
        List<String> shelves = new ArrayList<>();
        // add custom shelves.
        for (String shelf : customShelves) {
            if (!shelves.contains(shelf)) {
                shelves.add(shelf);
            }
        }

        // add shelves list from API.
        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingInfos()) {
            if (matchingLibraryInfo.getShelfName() != null) {
                if (!shelves.contains(matchingLibraryInfo.getShelfName())) {
                    shelves.add(matchingLibraryInfo.getShelfName());
                }
            }
        }
        return shelves;
    }






    // builds the shelf from the loaded items, not from the given list
    @Override
    public void filterItems(List<ListEntry> entries) {
        // temp collects what is handed to the base filterItems; the type tab names are compared
        // with the current shelf name ignoring case.
        List<ListEntry> temp = new ArrayList<>();
        temp.clear();

        // True when the current sort tab is title order; only then are grouped series collapsed on
        // custom shelves.
        boolean foundKeySortAlertphabet = getTabs().get(getCurrentTabIndex()).getKey().equals(SortOption.SORT_TITLE.toString());
        if (getCurrentShelfName().equalsIgnoreCase(TAB_BOOK)) {
            temp.addAll(bookItems);
        } else if(getCurrentShelfName().equalsIgnoreCase(TAB_MAGAZINE)) {
            temp.addAll(magazineItems);
        } else if(getCurrentShelfName().equalsIgnoreCase(TAB_NEWSPAPER)) {
            temp.addAll(newspaperItems);
        } else if(getCurrentShelfName().equalsIgnoreCase(TAB_AUDIO)) {
            temp.addAll(audioItems);
        } else if(getCurrentShelfName().equalsIgnoreCase(TAB_WRITER)) {
            temp.addAll(writerItems);
        } else if(getCurrentShelfName().equalsIgnoreCase(TAB_DISNEY)) {
            temp.addAll(disneyItems);
        }else if(getCurrentShelfName().equalsIgnoreCase(BaseListFragment.TAB_SKILLLANE)) {
            temp.addAll(skillLaneItems);
        } else if (!isSpecialShelf(getCurrentShelfName())) {
            // Keyed by group name, so a group adds one entry however many of its issues are on the
            // shelf; when several match, the last one put wins.
            Map<String, ListEntry> temAlphabetShow = new WeakHashMap<>();
            if(foundKeySortAlertphabet) {
                for (ListEntry listEntry : items) {
                    UserLibraryInfo userLibraryInfo = (UserLibraryInfo)listEntry.getData();

                    if (userLibraryInfo.canHaveGroup() && isGroupShown(userLibraryInfo)) {
                        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingInfos()) {
                            if (getCurrentShelfName().equals(matchingLibraryInfo.getShelfName())) {
                                // Collection type 1 and null shelf names are skipped, and only
                                // issues listed in the current shelf's collection details count.
                                // The group is looked up by the item's magazine code, and groupMap
                                // is expected to hold an entry for it here.
                                if (1 != matchingLibraryInfo.getCollectionType() && matchingLibraryInfo.getShelfName() != null) {
                                    for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                        for (UserLibraryInfo userItem : groupMap.get(userLibraryInfo.getMagazineCode()).getUserLibraryInfos()) {
                                            if (detailInfo.getIssueCode().equals(userItem.getIssueCode())) {
                                                String groupName = userItem.getGroupName();
                                                temAlphabetShow.put(groupName,toListItem(userItem));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        temp.add(listEntry);
                    }
                }

                // Group representatives are appended after the ungrouped items, in the map's
                // iteration order.
                for (ListEntry groupEntry : temAlphabetShow.values()) {
                    temp.add(groupEntry);
                }

            } else {
                temp.addAll(items);
            }


        } else {
            // Special shelves other than the type shelves receive every loaded item.
            temp.addAll(items);
        }

        temp.isEmpty();
        super.filterItems(temp);
    }

    /**
     * Returns true when the action was recognised and false for an empty selection or an unknown
     * action. On a custom shelf, remove only takes items off that shelf. On a special shelf it
     * asks for confirmation and then deletes the items from the library itself.
     */
    @Override public boolean onActionSelected(String action, final List<ListItem<ListEntry>> items) {
        if (items.size() == 0) {
            return false;
        }
        if (action.equalsIgnoreCase(BaseListFragment.ACTION_REMOVE)) {
            // A custom-shelf removal is local: each item leaves the shelf in the database, pending
            // shelf changes are uploaded when online, and the list is marked stale so it reloads.
            if (!isSpecialShelf(getCurrentShelfName())) {
                OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                for (ListItem<ListEntry> item : items) {
                    if (item.getEntry().getData() instanceof UserLibraryInfo) {
                        UserLibraryInfo libraryInfo = (UserLibraryInfo) item.getEntry().getData();
                        databaseManager.removeCustomShelfBook(getCurrentShelfName(), libraryInfo);
                    }
                }
                syncIfNeeded();
                refreshShelves();
                // re-load shelf list.
                setDataReady(false);
                setBusy(false);
                notifyChanged();
                Toast.makeText(getActivity(), R.string.remove_from_shelf_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Decides later whether saveLibraryItems may offer the restore intro dialog.
            final boolean isALaCarte = containsALaCarte(items);
            DialogHelper.showDialog(getActivity(), true, getString(R.string.library_delete_message), getString(R.string.library_delete_title), getString(R.string.library_button_delete), getString(R.string.cancel_button),true,true,new DialogHelper.ActionListener() {
                @Override public void onAction() {
                    pendingSync = new PendingSync<>();
                    // One timestamp is shared by every item removed in this confirmation, so all
                    // of them are sent to the server with the same time.
                    final String timestamp = TimeUtils.getCurrentTimeStamp();

                    List<UserLibraryInfo> library = new ArrayList<>();

                    for (ListItem<ListEntry> listItem : items){
                        if (listItem.getEntry().getData() instanceof UserLibraryInfo) {
                            UserLibraryInfo userLibraryInfo = (UserLibraryInfo)listItem.getEntry().getData();
                            String categoryName = userLibraryInfo.getMagazineName();
                            String numericId = userLibraryInfo.getMagazineCode();
                            String numericIssueId = userLibraryInfo.getIssueCode();
                            String trackName = "";
                            String eventName;

                            // The analytics label depends on entry type. Books, audio, Disney and
                            // SKILLLANE report the magazine name; magazines and newspapers report
                            // the item name. Other types, such as WRITER, send an empty event name
                            // and an empty track name.
                            if (listItem.getEntry().getType() == ListEntry.Type.BOOK) {
                                eventName = userLibraryInfo.getMagazineName();
                                trackName = "Book";
                            } else if (listItem.getEntry().getType() == ListEntry.Type.AUDIO) {
                                eventName = userLibraryInfo.getMagazineName();
                                trackName = "Audio";
                            } else if (listItem.getEntry().getType() == ListEntry.Type.MAGAZINE) {
                                eventName = userLibraryInfo.getName();
                                trackName = "Magazine";
                            } else if(listItem.getEntry().getType() == ListEntry.Type.NEWSPAPER) {
                                eventName = userLibraryInfo.getName();
                                trackName = "Newspaper";
                            } else if (listItem.getEntry().getType() == ListEntry.Type.DISNEY) {
                                eventName = userLibraryInfo.getMagazineName();
                                trackName = "Disney";
                            } else if (listItem.getEntry().getType() == ListEntry.Type.SKILLLANE) {
                                eventName = userLibraryInfo.getMagazineName();
                                trackName = "Skilllane";
                            } else {
                                eventName = "";
                            }
                            getAnalyticsHelper().trackItemSelected(categoryName, eventName, numericId, trackName,numericIssueId);
                            library.add(userLibraryInfo);
                            // A-la-carte items are rewritten in the database and synced later, and
                            // buffet ones also get a server DELETE without local removal. Items
                            // that are not a-la-carte are handled only when they are buffet items:
                            // they get a server DELETE plus local library removal.
                            if (userLibraryInfo.isALaCarte()) {
                                if (userLibraryInfo.isBuffet()) {
                                    deleteFromServer(userLibraryInfo,false);
                                }
                                // Within this branch, WRITER entries are soft-deleted whether or
                                // not they are samples. They are flagged removed, queued for the
                                // server, given a fixed recent-read value, cleared of format data
                                // and saved.
                                if(listItem.getEntry().getType() == ListEntry.Type.WRITER) {
                                    userLibraryInfo.setTimestamp(timestamp);
                                    userLibraryInfo.setRemove(true);
                                    userLibraryInfo.setMustUpdateToServer(true);
                                    userLibraryInfo.setRecentReadDate("2010-03-01T00:00:00Z");
                                    userLibraryInfo.clearFormatOnDeleteFromLibrary();
                                    userLibraryInfo.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                                } else if (!userLibraryInfo.isSample()) {
                                    userLibraryInfo.setTimestamp(timestamp);
                                    userLibraryInfo.setRemove(true);
                                    userLibraryInfo.setMustUpdateToServer(true);
                                    if (userLibraryInfo.isAudioType()) {
                                        ObAudioUserData userData = ObAudioUserData.findOrCreate(ClientMeService.getInstance().getProfile().getAccount().getAuthorInfo().getMelnevexNumericId(),userLibraryInfo.toAudioRetrieveLibraryInfo(),getContext());
                                        if (userData == null) {
                                            // When no audio user data is found or created, the
                                            // item is skipped. It is already in the list passed to
                                            // saveLibraryItems, but its row is not rewritten and
                                            // updateItemState is not called for it.
                                            continue;
                                        }
                                        userData.setRecentReadDate("2010-03-01T00:00:00Z");
                                        userData.save(getContext());
                                    }
                                    userLibraryInfo.setRecentReadDate("2010-03-01T00:00:00Z");
                                    userLibraryInfo.clearFormatOnDeleteFromLibrary();
                                    userLibraryInfo.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                                } else {
                                    userLibraryInfo.deleteFromDatabase(getActivity(), AccountManager.getInstance().getUserId());
                                }

                                // Resets the entry's state in the list to not downloaded, with
                                // ContentType2.NONE as its format.
                                updateItemState(userLibraryInfo, false, ContentType2.NONE);
                            } else {
                                if (userLibraryInfo.isBuffet()) {
                                    deleteFromServer(userLibraryInfo,true);
                                }
                            }
                        }
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show(false,getString(R.string.deleting_items));
                    loadingDialog.dismiss();
                    // Flags the settings screen as syncing; saveLibraryItems then pushes the
                    // rewritten rows through syncUnsyncedItems.
                    SettingManager.getInstance().getSettings().setSyncing(true,false);
                    saveLibraryItems(library, isALaCarte);
                }
            }, new DialogHelper.CancelListener() {
                @Override public void onAction() {

                }
            });
            return true;
        }
        // Move is handled only on custom shelves; on a special shelf the action still returns true
        // but does nothing.
        if (action.equalsIgnoreCase(BaseListFragment.ACTION_MOVE)) {
            if (!isSpecialShelf(getCurrentShelfName())) {
                showActionDialog(BaseListFragment.ACTION_MOVE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                        for (ListItem<ListEntry> item : items) {
                            if (item.getEntry().getData() instanceof UserLibraryInfo) {
                                UserLibraryInfo libraryInfo = (UserLibraryInfo) item.getEntry().getData();
                                // which is used as an index into getShelfNamesForMove(), so the
                                // row chosen in the dialog has to line up with that list.
                                databaseManager.moveCustomShelfBook(getCurrentShelfName(), libraryInfo.getIssueCode(), getShelfNamesForMove().get(which));
                            }

                        }
                        syncIfNeeded();
                        refreshShelves();
                        // re-load shelf list.
                        setDataReady(false);
                        setBusy(false);
                        notifyChanged();
                        Toast.makeText(getActivity(), R.string.move_to_shelf_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return true;
        }
        // Copy works from any shelf, special ones included, and keeps each item on its current
        // shelf; the view is redrawn with refreshView rather than notifyChanged.
        if (action.equalsIgnoreCase(BaseListFragment.ACTION_COPY)) {
            showActionDialog(BaseListFragment.ACTION_COPY, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                    for (ListItem<ListEntry> item : items) {
                        if (item.getEntry().getData() instanceof UserLibraryInfo) {
                            UserLibraryInfo libraryInfo = (UserLibraryInfo) item.getEntry().getData();
                            databaseManager.copyCustomShelfBook(libraryInfo, getShelfNamesForMove().get(which));
                        }

                    }
                    syncIfNeeded();
                    refreshShelves();
                    // re-load shelf list.
                    setDataReady(false);
                    setBusy(false);
                    Toast.makeText(getActivity(), R.string.copy_to_shelf_success, Toast.LENGTH_SHORT).show();
                    refreshView();
                }
            });

            return true;
        }

        return false;
    }



    /**
     * Marks data as not ready and not busy, then runs a full reload. Used after a sync finishes
     * and by the retry button of the empty views.
     */
    protected void resetLibraryState() {
        setDataReady(false);
        setBusy(false);
        reloadLibrary();
    }
    /**
     * A null entry gets the audiobook icon. An audio entry shows the undownloaded icon while it is
     * unread and has no downloaded chapters, otherwise the downloaded icon. SKILLLANE entries get
     * their own icon, and everything else gets -1. The issue code is parsed as an int for the
     * chapter lookup, so a non-numeric code throws NumberFormatException.
     */
    @Override public int getItemIconRes(ListEntry entry) {
        if (entry == null) {
            return R.drawable.ic_audiobook_details;
        }

        if (entry.getData() instanceof UserLibraryInfo) {
            UserLibraryInfo libraryInfo = (UserLibraryInfo)entry.getData();
            if (entry.getType() == ListEntry.Type.AUDIO) {
                // not read yet and no chapter downloaded
                if (!libraryInfo.isReaded() && AudioDownloadUtils.sortChaptersByNumber(
                    ObAudioChapterData.findDownloadedAll(Integer.parseInt(libraryInfo.getIssueCode()), getActivity())
                ).size() <= 0) {
                    return R.drawable.ic_download_state_undownload;
                }
                return R.drawable.ic_download_state_downloaded;
            }
            if (entry.getType() == ListEntry.Type.SKILLLANE) {
                return R.drawable.ic_skilllane_icon;
            }

        }
        return -1;
    }

    /**
     * Only entries with both a purchase date and an issue date get a label. The tab key is
     * compared with SortOption labels: the added tab shows the purchase date, the date tab the
     * issue date, and other tabs an empty string.
     */
    @Override public String getDateLabel(ListEntry entry) {
        if (entry.getData() instanceof UserLibraryInfo) {
            UserLibraryInfo libraryInfo = (UserLibraryInfo)entry.getData();
            if (libraryInfo != null && libraryInfo.getPurchaseDate() != null && libraryInfo.getIssueDate() != null) {
                if(getTabs().get(getCurrentTabIndex()).getKey().equals(SortOption.SORT_ADDED.getLabel())) {
                    return "Purchase date" + " : " + libraryInfo.getPurchaseDate().toString();
                } else if(getTabs().get(getCurrentTabIndex()).getKey().equals(SortOption.SORT_DATE.getLabel())) {
                    return "Issue date" + " : " + libraryInfo.getIssueDate().toString();
                }
                return "";
            }
        }
        return "";
    }




    /**
     * Builds the secondary text. Books, Disney, audio and writer entries show the author,
     * SKILLLANE the instructor, and magazines and newspapers the item name. In title order, a
     * groupable item on the single tab shows an issue count instead: the whole group size on
     * special shelves, otherwise the group issues found in collection details. Other entry types
     * get an empty string.
     */
    @Override public String getItemDetail(ListEntry entry) {
        String tabAlphabetFromTabsItem = getTabs().get(getCurrentTabIndex()).getKey();
        String detail = "";
        int sizeGroup = 0;
        UserLibraryInfo libraryInfo = (UserLibraryInfo)entry.getData();

        if (entry.getType() == ListEntry.Type.BOOK || entry.getType() == ListEntry.Type.DISNEY || entry.getType() == ListEntry.Type.AUDIO || entry.getType() == ListEntry.Type.WRITER) {
            if(tabAlphabetFromTabsItem.equalsIgnoreCase(SortOption.SORT_TITLE.toString()) && libraryInfo.canHaveGroup()){
                // With more than one tab, the item's own name is shown in place of the count.
                if(getTabCount() > 1){
                    detail = libraryInfo.getName();
                } else if(groupMap != null && groupMap.get(libraryInfo.getBookSeriesName()) != null ) {
                    if(isSpecialShelf(getCurrentShelfName())){
                        sizeGroup = groupMap.get(libraryInfo.getBookSeriesName()).getIssuesCount();
                    }  else {
                        // For books, matches are counted across the collection details of every
                        // matching info, not only the current shelf's, so an issue listed on two
                        // shelves counts twice.
                        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingInfos()) {
                            for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                for (UserLibraryInfo userItem : groupMap.get(libraryInfo.getBookSeriesName()).getUserLibraryInfos()) {
                                    if (userItem.getIssueCode().equals(detailInfo.getIssueCode()) ) {
                                        sizeGroup+=1;
                                    }
                                }
                            }
                        }
                    }
                    // Example: a count of 1 gives "1 " plus the singular label; 0 or 2 give the
                    // plural label.
                    String NumStringGroup  = sizeGroup+" "+ ((sizeGroup == 1) ? MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.group_issue_single) : MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.group_issue_plural));
                    detail = NumStringGroup;
                } else {
                    detail = libraryInfo.getAuthor();
                }
            }else {
                detail = libraryInfo.getAuthor();
            }
        } else if (entry.getType() == ListEntry.Type.SKILLLANE) {
                detail = libraryInfo.getInstructor();
        } else if (entry.getType() == ListEntry.Type.MAGAZINE || entry.getType() == ListEntry.Type.NEWSPAPER) {
            if(tabAlphabetFromTabsItem.equalsIgnoreCase(SortOption.SORT_TITLE.toString()) && libraryInfo.canHaveGroup()) {
                if (getTabCount() > 1) {
                    detail = libraryInfo.getName();
                } else if (groupMap != null && groupMap.get(libraryInfo.getMagazineCode()) != null) {

                    if (isSpecialShelf(getCurrentShelfName())) {
                        sizeGroup = groupMap.get(libraryInfo.getMagazineCode()).getIssuesCount();
                    } else {
                        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingInfos()) {
                            // For magazines and newspapers, only the current shelf's details are
                            // counted. Example: three issues in the group with two of them on this
                            // shelf give 2.
                            if (getCurrentShelfName().equals(matchingLibraryInfo.getShelfName())) {
                                for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                    for (UserLibraryInfo userItem : groupMap.get(libraryInfo.getMagazineCode()).getUserLibraryInfos()) {
                                        if (detailInfo.getIssueCode().equals(userItem.getIssueCode())) {
                                            sizeGroup+=1;
                                        }
                                    }
                                }
                            }
                        }


                    }
                    String NumStringGroup = sizeGroup + " " + ((sizeGroup == 1) ? MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.group_issue_single) : MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.group_issue_plural));
                    detail = NumStringGroup;
                } else {
                    detail = libraryInfo.getName();
                }
            } else {
                detail = libraryInfo.getName();
            }
        }
        return detail;
    }

    /**
     * Returns false at once when offline. Online, it uploads pending shelf changes and then pushes
     * unsynced items. It returns true only when an item sync request was actually sent, whose
     * callback reloads the library later.
     */
    protected boolean checkAndReload() {
        if (ApiConstants.isNetworkAvailable(getActivity(), true)) {
            syncIfNeeded();
            return syncUnsyncedItems();
        }
        return false;
    }


    @Override
    public boolean shouldHideItem(ListEntry entry) {
        // The checks run in order. Expired items are hidden first. In title order, groupable items
        // are then hidden unless their group is shown. SKILLLANE, read and hidden-flagged entries
        // stay visible. The rest are hidden until AudioUtils reports them downloaded. Entries
        // whose data is not a UserLibraryInfo are kept, and any exception hides the entry.
        try {
            if (!(entry.getData() instanceof UserLibraryInfo)) {
                return false;
            }
            UserLibraryInfo userLibraryInfo = (UserLibraryInfo)entry.getData();
            boolean foundKeySortAlertphabet = getTabs().get(getCurrentTabIndex()).getKey().equals(SortOption.SORT_TITLE.toString());
            if (userLibraryInfo.isExpired()) {
                return true;
            }
            else if(userLibraryInfo.canHaveGroup() && foundKeySortAlertphabet)
            {
                return !isGroupShown(userLibraryInfo);
            }
            else if (userLibraryInfo.isSkilllane())
            {
                return false;
            }
            else if (userLibraryInfo.isReaded())
            {
                return false;
            } else if (isHiddenItem(entry)) {
                return false;
            }
            else
            {
                // check if audio file has been download.
                return !AudioUtils.getInstance().isDownloaded(userLibraryInfo,AccountManager.getInstance().getUserId());
            }
        } catch (Exception e) {
            return true;
        }

    }

    @Override
    public boolean isItemInShelf(ListEntry item, String shelfName) {
        // A null item, type or shelf name gives false. The all tab accepts everything and each
        // type tab accepts only its own type. Any other name is treated as a custom shelf, where
        // the item belongs only when a matching info with that shelf name lists its issue code
        // under that same collection name. That info must not have collection type 1, and the
        // detail must not be pending deletion on the server.
        if (item != null && item.getType() != null && shelfName != null) {
            if (shelfName.equals(BaseListFragment.TAB_ALL)) {
                return true;
            } else if (TextUtils.equals(shelfName, TAB_WRITER) && item.getType() == ListEntry.Type.WRITER) {
                return true;
            } else if (TextUtils.equals(shelfName, TAB_BOOK) && item.getType() == ListEntry.Type.BOOK) {
                return true;
            } else if (TextUtils.equals(shelfName, TAB_MAGAZINE) && item.getType() == ListEntry.Type.MAGAZINE) {
                return true;
            } else if (TextUtils.equals(shelfName, TAB_NEWSPAPER) && item.getType() == ListEntry.Type.NEWSPAPER) {
                return true;
            } else if (TextUtils.equals(shelfName, TAB_AUDIO) && item.getType() == ListEntry.Type.AUDIO) {
                return true;
            } else if (TextUtils.equals(shelfName, TAB_DISNEY) && item.getType() == ListEntry.Type.DISNEY) {
                return true;
            } else if (TextUtils.equals(shelfName, BaseListFragment.TAB_SKILLLANE) && item.getType() == ListEntry.Type.SKILLLANE) {
                return true;
            } else {
                for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingInfos()) {
                    if (1 != matchingLibraryInfo.getCollectionType() && matchingLibraryInfo.getShelfName() != null) {
                        UserLibraryInfo userLibraryInfo = (UserLibraryInfo)item.getData();
                        if (shelfName.equals(matchingLibraryInfo.getShelfName())) {
                            for (CollectionDetailInfo detailInfo : matchingLibraryInfo.getCollectionDetailInfoList()) {
                                if (detailInfo.getIssueCode().equals(userLibraryInfo.getIssueCode()) && shelfName.equals(detailInfo.getCollectionName()) && detailInfo.getStatus() != UserMatchingLibraryInfo.Status.MustDeleteToServer) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return  false;
    }

    @Override
    public boolean isSkillLane(ListEntry entry) {
        // True only for entries typed SKILLLANE.
        if (entry.getType() == ListEntry.Type.SKILLLANE) {
            return true;
        }
        return false;
    }

    /**
     * Remove is offered on every shelf. Copy is offered only when shelves are enabled, and move
     * also requires a custom shelf, matching the checks in onActionSelected.
     */
    @Override public List<String> getActionList() {
        List<String> actions = new ArrayList<>();
        actions.add(BaseListFragment.ACTION_REMOVE);
        if(isMultiColumn()) {
            actions.add(BaseListFragment.ACTION_COPY);
            if (!isSpecialShelf(getCurrentShelfName())) {
                actions.add(BaseListFragment.ACTION_MOVE);
            }
        }
        return actions;
    }









    @Override
    protected String getTrackingName() {
        // Screen name passed to the analytics tracker by trackScreen.
        return "library";
    }




    //-------------------------------
    // Syncing
    //-------------------------------

    public void checkAndRefreshState(final boolean isCache) {
        // false runs a full reload, which may sync or fetch from the network; true only re-reads
        // the local database.
        if (!isCache) {
            setBusy(false);
            reloadLibrary();
        } else {
            setDataReady(false);
            loadFromDatabase();
        }
    }

    @Override public void setRefreshState(boolean isCache) {
        // Entry point the base class uses; the flag is passed straight to checkAndRefreshState.
        checkAndRefreshState(isCache);
    }


    /**
     * Returns at once when shelves are disabled. Otherwise it refreshes shelves from stored data
     * and then downloads the server's collections. Both a cached and a fresh body replace the
     * stored matching infos with Normal-status copies and refresh shelves again. An error shows
     * its message and refreshes from what is stored.
     */
    protected void fetchShelfCollections(){
        if(!isMultiColumn()) {
            return;
        }
            refreshShelves();
            AuthorInfo currentUser = ClientMeService.getInstance().getProfile().getAccount()
                .getAuthorInfo();
            ApiClient.getInstance().getCollectionApi().fetchCollections(
                currentUser
                    .getMelnevexNumericId(), AccountManager.getInstance().getUserId(), currentUser.getAccessToken(), new ApiCallback<CollectionLibraryCore>() {
                    @Override public void onCachingBody(CollectionLibraryCore body) {
                        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                        List<UserMatchingLibraryInfo> unMatchLibraryInfos = new ArrayList<>();
                        for(CollectionLibraryInfo collectionLibraryInfo : body.getData().getList()) {
                            unMatchLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                        }
                        databaseManager.updateMatchingLibraryInfosFromServer(unMatchLibraryInfos);
                        refreshShelves();
                    }

                    @Override public void onComplete(CollectionLibraryCore data) {
                        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                        List<UserMatchingLibraryInfo> unMatchLibraryInfos = new ArrayList<>();
                        for(CollectionLibraryInfo collectionLibraryInfo : data.getData().getList()) {
                            unMatchLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                        }
                        databaseManager.updateMatchingLibraryInfosFromServer(unMatchLibraryInfos);
                        refreshShelves();
                    }

                    @Override public void onError(@NonNull ApiError e) {
                        DialogHelper.showMessage(getActivity(), e.getMessage(), 1);
                        refreshShelves();
                    }

                    @Override public void onTokenExpired(@NonNull String requestRefresh) {

                    }
                });
    }



    @Override
    public int getLibraryCount()
    {
        // The same user ID is passed for both identifying arguments of ConfigChecker.countItems.
        int count = ConfigChecker.countItems(getActivity(),AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUserId());
        return count;
    }



    /**
     * Collects shelf edits not yet on the server, grouped by status, attaches each shelf's pending
     * detail rows and sends them all in one syncCollections call. The response replaces the stored
     * matching infos, and data is marked ready on success and on error alike. Nothing happens when
     * shelves are disabled.
     */
    protected void uploadPendingChanges() {
        if(!isMultiColumn()) {
            return;
        }
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
            List<UserMatchingLibraryInfo> unMatchInfos = new ArrayList<>();
            List<UserMatchingLibraryInfo> addToServerUnMatchInfos = new ArrayList<>();
            List<UserMatchingLibraryInfo> deleteToServerUnMatchInfos = new ArrayList<>();
            List<UserMatchingLibraryInfo> renameToServerUnMatchInfos = new ArrayList<>();
            List<UserMatchingLibraryInfo> addShelfsToServerUnMatchInfosGroup = databaseManager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustAddToServer);
            if (addShelfsToServerUnMatchInfosGroup != null) {
                for (UserMatchingLibraryInfo addShelfsToServerUnMatchInfos : addShelfsToServerUnMatchInfosGroup) {
                    // New shelves are sent with collection ID "0", overwriting any ID they held.
                    addShelfsToServerUnMatchInfos.setCollectionId("0");
                    addToServerUnMatchInfos.add(addShelfsToServerUnMatchInfos);
                }
            }

            // Whole-shelf deletions take precedence: if that query returns a list, even an empty
            // one, per-item deletions are not queried in this pass.
            List<UserMatchingLibraryInfo> deleteMustShelfsToServerUnMatchInfosGroup = databaseManager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            if (deleteMustShelfsToServerUnMatchInfosGroup != null) {
                deleteToServerUnMatchInfos.addAll(deleteMustShelfsToServerUnMatchInfosGroup);
            } else {
                List<UserMatchingLibraryInfo> deleteShelfsToServerUnMatchInfosGroup = databaseManager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
                if (deleteShelfsToServerUnMatchInfosGroup != null) {
                    deleteToServerUnMatchInfos.addAll(deleteShelfsToServerUnMatchInfosGroup);
                }
            }


            List<UserMatchingLibraryInfo> renameShelfsToServerUnMatchInfosGroup = databaseManager.getUnMatchingLibraryInfosByStatus(UserMatchingLibraryInfo.Status.MustRenameToServer);
            if (renameShelfsToServerUnMatchInfosGroup != null) {
                renameToServerUnMatchInfos.addAll(renameShelfsToServerUnMatchInfosGroup);
            }


            for(UserMatchingLibraryInfo addUnMatchInfos: addToServerUnMatchInfos) {
                // Each new shelf's detail list is cleared and then replaced by its pending
                // additions; when that query returns null, the shelf is sent with no details.
                addUnMatchInfos.getCollectionDetailInfoList().clear();
                List<CollectionDetailInfo> libraryInfoListAdd = databaseManager.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustAddToServer, addUnMatchInfos.getShelfName());
                if (libraryInfoListAdd != null) {
                    addUnMatchInfos.setCollectionDetailInfoList(libraryInfoListAdd);
                }
            }


            for(UserMatchingLibraryInfo deleteUnMatchInfos : deleteToServerUnMatchInfos) {
                // A whole-shelf deletion is sent with status MustDeleteToServer and no details;
                // other deletion entries get the pending deleted details for their shelf.
                if(deleteUnMatchInfos.getStatus() == UserMatchingLibraryInfo.Status.MustDeleteShelfToServer){
                    deleteUnMatchInfos.setCollectionDetailInfoList(new ArrayList<CollectionDetailInfo>());
                    deleteUnMatchInfos.setStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer);
                } else {
                    List<CollectionDetailInfo> libraryInfoListDelete = databaseManager.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustDeleteToServer, deleteUnMatchInfos.getShelfName());
                    if (libraryInfoListDelete != null) {
                        deleteUnMatchInfos.setCollectionDetailInfoList(libraryInfoListDelete);
                    }
                }
            }

            for(UserMatchingLibraryInfo renameUnMatchInfos : renameToServerUnMatchInfos) {
                List<CollectionDetailInfo> libraryInfoListRename = databaseManager.getCollectionDetailInfoByStatus(UserMatchingLibraryInfo.Status.MustRenameToServer, renameUnMatchInfos.getShelfName());
                if (libraryInfoListRename != null) {
                    renameUnMatchInfos.setCollectionDetailInfoList(libraryInfoListRename);
                }
            }
            // The request lists additions first, then deletions, then renames.
            unMatchInfos.addAll(addToServerUnMatchInfos);
            unMatchInfos.addAll(deleteToServerUnMatchInfos);
            unMatchInfos.addAll(renameToServerUnMatchInfos);
            AuthorInfo currentUser = ClientMeService.getInstance().getProfile().getAccount()
                .getAuthorInfo();

            ApiClient.getInstance().getCollectionApi().syncCollections(currentUser.getMelnevexNumericId(), AccountManager.getInstance().getUserId(), currentUser.getAccessToken(), unMatchInfos, new ApiCallback<CollectionLibraryCore>() {
                @Override public void onCachingBody(CollectionLibraryCore body) {
                    OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                    List<UserMatchingLibraryInfo> unMatchLibraryInfos = new ArrayList<>();
                    for(CollectionLibraryInfo collectionLibraryInfo : body.getData().getList()) {
                        unMatchLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                    }
                    databaseManager.updateMatchingLibraryInfosFromServer(unMatchLibraryInfos);
                    refreshShelves();
                    setDataReady(true);
                }

                @Override public void onComplete(CollectionLibraryCore data) {
                    OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
                    List<UserMatchingLibraryInfo> unMatchLibraryInfos = new ArrayList<>();
                    for(CollectionLibraryInfo collectionLibraryInfo : data.getData().getList()) {
                        unMatchLibraryInfos.add(new UserMatchingLibraryInfo(collectionLibraryInfo, UserMatchingLibraryInfo.Status.Normal));
                    }
                    databaseManager.updateMatchingLibraryInfosFromServer(unMatchLibraryInfos);
                    refreshShelves();
                    setDataReady(true);
                }

                @Override public void onError(@NonNull ApiError e) {
                    DialogHelper.showMessage(getActivity(), e.getMessage(), 1);
                    refreshShelves();
                    setDataReady(true);
                }

                @Override public void onTokenExpired(@NonNull String requestRefresh) {

                }
            });

        }





    @Override
    public void onSortSelected(TabItem<ListItem<ListEntry>> tab) {
        // The chosen tab's index is saved as the sort order, keyed by user ID. visibleItems is
        // then rebuilt from allItems: title-sorted for the title tab and in load order for any
        // other tab, after clearSortCache in both cases.
        String sortOption = tab.getKey();
        ConfigChecker.saveSortOrder(getActivity(),AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUserId(), tab.getIndex());

        if (sortOption.equalsIgnoreCase(SortOption.SORT_TITLE.toString())) {
            clearSortCache();
            visibleItems = ListSorter.sortByTitle(new ArrayList<>(allItems));
            setAllItems(allItems);
            setVisibleItems(visibleItems);
        } else {
            clearSortCache();
            visibleItems = new ArrayList<>(allItems);
            setAllItems(allItems);
            setVisibleItems(visibleItems);
        }
    }

    /**
     * Returns true only when a sync request was sent. A sync already running marks the library
     * unsynced and returns false, and an empty unsynced list marks it synced and returns false.
     * Otherwise each unsynced item becomes a request entry, a progress dialog shows, and isSyncing
     * blocks another run until a callback clears it.
     */
    protected boolean syncUnsyncedItems() {
        if (isSyncing) {
            setSynced(false);
            return false;
        }

        loadingDialog = new LoadingDialog(getActivity());
        List<SyncLibraryRequestIncludeAudioInfo> syncLibraryRequestItems = new ArrayList<>();
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
        List<UserLibraryInfo> unSyncUserLibraryInfos = databaseManager.getAllUnsyncUserLibraryInfos();
        final List<UserLibraryInfo> items = new ArrayList<>();
        items.addAll(unSyncUserLibraryInfos);
        if (items.size() == 0) {
            setSynced(true);
            return false;
        }
        for (UserLibraryInfo userLibraryInfo : items) {
            // Each request entry carries the issue code, remove flag, timestamp and item type of
            // one unsynced row.
            syncLibraryRequestItems.add(new SyncLibraryRequestIncludeAudioInfo(userLibraryInfo.getIssueCode(), userLibraryInfo.isRemove(), userLibraryInfo.getTimeStamp(), userLibraryInfo.getItemType()));
        }
        loadingDialog.show(false, MelnevexConfig.getInstance().getAppContext().getResources().getString(R.string.syncing_library_message));
        isSyncing = true;

        AuthorInfo currentUser = ClientMeService.getInstance().getProfile().getAccount()
            .getAuthorInfo();

        ApiClient.getInstance().getSyncApi().syncLibrary(
            currentUser
                .getMelnevexNumericId(),
            AccountManager.getInstance().getUserId(), syncLibraryRequestItems, new ApiCallback<ValueBooleanCore>() {
                @Override public void onCachingBody(ValueBooleanCore body) {
                    isSyncing = false;
                    loadingDialog.dismiss();
                    setSynced(true);
                    // On a true answer, removed WriterBook items are deleted locally, and every
                    // other non-WriterBook item has its pending flag cleared and is saved.
                    // WriterBook items that were not removed stay as they are. A false answer
                    // leaves all rows pending for the next sync. In both cases the library is
                    // reloaded.
                    if (body.getData().getValue()) {
                        for (UserLibraryInfo item : items) {
                            if (item.getItemType().equalsIgnoreCase("WriterBook")) {
                                if (item.isRemove()) {
                                    item.deleteFromDatabase(getActivity(), AccountManager.getInstance().getUserId());
                                }
                            } else {
                                item.setMustUpdateToServer(false);
                                item.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                            }
                        }
                        // Records when the library last synced successfully, per user, under the
                        // init-sync key.
                        UserPreferences.get(getActivity(), AccountManager.getInstance().getUserId())
                            .edit()
                            .putString("key_userlibrary_was_initsync", TimeUtils.getCurrentTimeStamp())
                            .apply();
                    }
                    resetLibraryState();
                }

                @Override public void onComplete(ValueBooleanCore data) {
                    isSyncing = false;
                    loadingDialog.dismiss();
                    setSynced(true);
                    // Handled the same way as the cached body.
                    if (data.getData().getValue()) {
                        for (UserLibraryInfo item : items) {
                            if (item.getItemType().equalsIgnoreCase("WriterBook")) {
                                if (item.isRemove()) {
                                    item.deleteFromDatabase(getActivity(), AccountManager.getInstance().getUserId());
                                }
                            } else {
                                item.setMustUpdateToServer(false);
                                item.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                            }
                        }
                        UserPreferences.get(getActivity(), AccountManager.getInstance().getUserId())
                            .edit()
                            .putString("key_userlibrary_was_initsync", TimeUtils.getCurrentTimeStamp())
                            .apply();
                    }
                    resetLibraryState();
                }

                // On error, every item is marked pending again and saved so the next sync resends
                // it, and the library is not reloaded.
                @Override public void onError(@NonNull ApiError e) {
                    isSyncing = false;
                    setSynced(true);
                    for (UserLibraryInfo item : items) {
                        item.setMustUpdateToServer(true);
                        item.saveToDatabase(getActivity(), AccountManager.getInstance().getUserId());
                    }
                    loadingDialog.dismiss();

                    if(e != null) {
                        DialogHelper.showMessage(getActivity(), e.getMessage(), 1);
                    }
                }

                @Override public void onTokenExpired(@NonNull String requestRefresh) {

                }


            });
        return true;
    }

    /**
     * Does nothing offline or when shelves are disabled. Otherwise it uploads pending shelf
     * changes only when the database reports at least one unsynced matching info.
     */
    protected void syncIfNeeded() {
        if (!ApiConstants.isNetworkAvailable(getActivity(), true)) {
            return;
        }
        if (isMultiColumn()) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
            List<UserMatchingLibraryInfo> addToServerUnMatchInfos = databaseManager.getAllUnsyncMatchingLibraryInfos();
            int size = addToServerUnMatchInfos.size();
            if (size > 0) {
                uploadPendingChanges();
            }
        }
    }








    /**
     * When checkAndReload did not start an item sync (offline, a sync already running, or nothing
     * pending), it starts the network load and fetches shelf collections. When it did, the cache
     * is cleared and the spinner stops. The sync callback later calls resetLibraryState, which
     * comes back here and, with nothing left pending, takes the load branch.
     */
    @Override public void reloadLibrary() {
        if (!checkAndReload()) {
            setRefreshing(true);
            startLoading();
            fetchShelfCollections();
        } else {
            LibraryHelper.clearCache();
            setRefreshing(false);
        }
    }

    @Override public void loadFromDatabase() {
        // The spinner goes on and data-ready goes off before the task is queued;
        // loadLibraryCallback reverses both when the task finishes.
        setRefreshing(true);
        setDataReady(false);
        LogUtil.debug("ice.sort", "Load database");
        TaskRunner loader = getLoader();
        loader.execute();
    }




    //-------------------------------
    // Lifecycle
    //-------------------------------

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void onStart() {
        // The lifecycle helper is attached and registered with LibraryHelper before super.onStart.
        // The host activity must be a FragmentTabs, or the cast throws ClassCastException.
        lifecycleHelper.attach(getActivity());
        LibraryHelper.register(lifecycleHelper);

        FragmentTabs tabsActivity = (FragmentTabs)getActivity();
        // FragmentTabs notifications stay enabled while this fragment is started and are turned
        // off again in onStop.
        FragmentTabs.setNotificationsEnabled(true);

        super.onStart();

        // Shelves are refreshed and the screen is tracked after super.onStart, on every start.
        refreshShelves();

        // track event
        getAnalyticsHelper().trackScreen("Screen - My Shelf");
        trackScreen(getTrackingName());
    }

    @Override public void onStop() {
        // The helper is detached and notifications are turned off before super.onStop, mirroring
        // onStart.
        lifecycleHelper.detach();

        FragmentTabs tabsActivity = (FragmentTabs)getActivity();
        FragmentTabs.setNotificationsEnabled(false);

        super.onStop();
    }

    @Override public void onViewCreated(View view,
                                        @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen loads its library itself: the refreshes FragmentTabs sends after the sign-in
        // and the sync skip it while it is not yet added.
        reloadLibrary();
    }





    /**
     * Adds groups for the given shelves to groupMap, using the saved sort order, and fills
     * itemsByGroup with list entries per group name. putAll overwrites groups with the same key
     * and keeps the others already in the map. It then writes each group's magazine and newspaper
     * issues through LibraryCacheWriter for the current user's numeric ID, since supportsGroups
     * returns true here.
     */
    @Override protected void buildGroupMaps(List<String> shelves) {
        OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getAppContext(), AccountManager.getInstance().getUserId());

        groupMap.putAll(ormUserLibraryDatabaseManager.getGroupUserLibraryInfos(shelves, ConfigChecker.getSortOrder(getActivity()), false));
        for (UserLibraryGroupItemInfo groupItem : groupMap.values()) {
            List<ListEntry> listItems = new ArrayList<>();
            List<UserLibraryInfo> userItems = groupItem.getUserLibraryInfos();
            for (UserLibraryInfo userItem : userItems) {
                listItems.add(toListItem(userItem));
            }
            itemsByGroup.put(groupItem.getGroupName(), listItems);
        }

        // build cache map of magazine and newspaper issues per group.
        Map<String, Map<String, UserLibraryInfo>> cacheMap = new HashMap<>();
        for (UserLibraryGroupItemInfo info : groupMap.values()) {
            Map<String, UserLibraryInfo> issues = new HashMap<>();
            for (UserLibraryInfo userLibraryInfo : info.getUserLibraryInfos()) {
                if (userLibraryInfo.isNewsPaperType() || userLibraryInfo.isMagazineType()) {
                    issues.put(userLibraryInfo.getIssueCode(), userLibraryInfo);
                }
            }
            // Groups without magazine or newspaper issues are left out. Example: a group holding
            // two magazine issues and one book contributes a map of the two issue codes.
            if (!issues.isEmpty()) {
                cacheMap.put(info.getGroupName(), issues);
            }
        }

        if (supportsGroups()) {
            LibraryCacheWriter writer = new LibraryCacheWriter();
            writer.write(MelnevexConfig.getInstance().getAppContext(), cacheMap, ClientMeService.getInstance().getProfile().getAccount().getAuthorInfo().getMelnevexNumericId());
        }
    }




    @Override
    public void onShelfAction(BaseListFragment.ShelfAction action, String shelfName, String newName) {
        // The special-shelf check runs on newName for every action, DELETE included. For ADD and
        // RENAME, a non-null lookup result for newName counts as the name already existing, and
        // the shelf is neither added nor renamed. For ADD, the message appears only when a
        // returned info has that name, ignoring case.
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), AccountManager.getInstance().getUserId());
        if (isSpecialShelf(newName)) {
            return;
        }

        if (action.equals(BaseListFragment.ShelfAction.ADD)) {
            List<UserMatchingLibraryInfo> unMatchLibraryInfos = databaseManager.getMatchingLibraryInfos(newName, UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            if (unMatchLibraryInfos != null) {
                for (UserMatchingLibraryInfo info : unMatchLibraryInfos) {
                    if (info.getShelfName().equalsIgnoreCase(newName)) {
                        DialogHelper.showMessage(getActivity(), newName+" is already exists.", 1);
                    }
                }
            } else {
                databaseManager.addShelf(newName);
                syncIfNeeded();
            }
        } else if (action.equals(BaseListFragment.ShelfAction.DELETE)) {
            // Deletion is recorded in the database first, then sent to the server when online.
            databaseManager.deleteShelf(shelfName);
            syncIfNeeded();
        } else if (action.equals(BaseListFragment.ShelfAction.RENAME)) {
            List<UserMatchingLibraryInfo> unMatchLibraryInfos = databaseManager.getMatchingLibraryInfos(newName, UserMatchingLibraryInfo.Status.MustDeleteShelfToServer);
            if (unMatchLibraryInfos != null) {
                DialogHelper.showMessage(getActivity(), newName+" is already exists.", 1);
            } else {
                databaseManager.renameShelf(shelfName, newName);
                syncIfNeeded();
            }
        }

        // Refreshes shelves and falls back to the first shelf when the current one was deleted or
        // renamed.
        syncDownloadedChapters();
    }




    @Override public boolean isMultiColumn() {
        // Reads the enable_shelves boolean resource; custom shelves, move, copy and collection
        // sync all depend on it.
        return MelnevexConfig.getInstance().getAppContext().getResources().getBoolean(R.bool.enable_shelves);
    }



    /**
     * Unlike getShelfNames, it leaves out customShelves and takes names only from matching infos.
     * A name is kept when at least one of its infos is not pending whole-shelf deletion.
     */
    @Override public List<String> getShelfNamesForMove() {
        List<String> shelfNames = new ArrayList<>();
        for (UserMatchingLibraryInfo matchingLibraryInfo : getMatchingInfos()) {
            if (!shelfNames.contains(matchingLibraryInfo.getShelfName())) {
                if (matchingLibraryInfo.getStatus() != UserMatchingLibraryInfo.Status.MustDeleteShelfToServer) {
                    shelfNames.add(matchingLibraryInfo.getShelfName());
                }
            }
        }
        return shelfNames;
    }



    @Override
    public View createEmptyView(String shelfName) {
        // Returns null while a load is busy, when the activity is gone or finishing, or when no
        // shelf is selected. Otherwise it stops the spinner and builds an EmptyLibrary for the
        // current shelf's content type.
        if (busy) {
            return null;
        } else if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        } else if (getCurrentShelfName() == null) {
            return null;
        }

        setRefreshing(false);
        final EmptyLibrary emptyLibrary;
        // The magazine, newspaper, audio, Disney and SKILLLANE tabs each get their own content
        // type. Custom and all other shelves fall back to the book type. Every variant sends
        // settings to the restore-complete message, retry to resetLibraryState and restore to
        // showRestoreMessage, and shows the restore button.
        if (getCurrentShelfName().equals(TAB_MAGAZINE)) {
            // show empty magazine shelf.
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.MAGAZINE.getIntValue(), new EmptyLibrary.Listener() {
                @Override
                public void onSettingsClick() {
                    SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                }

                @Override
                public void onRetryClick() {
                    resetLibraryState();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreMessage();
                }
            });
            emptyLibrary.setRestoreButtonVisibility(View.VISIBLE);
        }
        else if (getCurrentShelfName().equals(TAB_NEWSPAPER)) {
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.NEWSPAPER.getIntValue(), new EmptyLibrary.Listener() {
                @Override
                public void onSettingsClick() {
                    SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                }

                @Override
                public void onRetryClick() {
                    resetLibraryState();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreMessage();
                }
            });
            emptyLibrary.setRestoreButtonVisibility(View.VISIBLE);
        }
        else if (getCurrentShelfName().equals(TAB_AUDIO)) {
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.AUDIO.getIntValue(), new EmptyLibrary.Listener() {
                @Override
                public void onSettingsClick() {
                    SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                }

                @Override
                public void onRetryClick() {
                    resetLibraryState();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreMessage();
                }
            });
            emptyLibrary.setRestoreButtonVisibility(View.VISIBLE);
        }
        else if (getCurrentShelfName().equals(TAB_DISNEY)) {
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.DISNEYBOOK.getIntValue(), new EmptyLibrary.Listener() {
                @Override
                public void onSettingsClick() {
                    SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                }

                @Override
                public void onRetryClick() {
                    resetLibraryState();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreMessage();
                }
            });
            emptyLibrary.setRestoreButtonVisibility(View.VISIBLE);
        }
        else if (getCurrentShelfName().equals(BaseListFragment.TAB_SKILLLANE)) {
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.SKILLLANE.getIntValue(), new EmptyLibrary.Listener() {
                @Override
                public void onSettingsClick() {
                    SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                }

                @Override
                public void onRetryClick() {
                    resetLibraryState();
                }

                @Override
                public void onRestoreClick() {
                    showRestoreMessage();
                }
            });
            emptyLibrary.setRestoreButtonVisibility(View.VISIBLE);
        }
            else {
            // show empty book shelf.
            emptyLibrary = new EmptyLibrary(getActivity(), ContentType.BOOK.getIntValue(), new EmptyLibrary.Listener() {
                @Override public void onSettingsClick() {
                    SettingManager.getInstance().getSettings().showMessage(getResources().getString(R.string.restore_complete));
                }

                @Override public void onRetryClick() {
                    resetLibraryState();
                }

                @Override public void onRestoreClick() {
                    showRestoreMessage();
                }
            });
            emptyLibrary.setRestoreButtonVisibility(View.VISIBLE);
        }
        return emptyLibrary;
    }

    @Override
    public boolean canManageShelves() {
        // Shelf management is enabled for this screen.
        return true;
    }

    @Override
    public boolean supportsGroups() {
        // Returning true also makes buildGroupMaps write the issue cache.
        return true;
    }

    @Override
    public boolean isSelectable(ListEntry entry) {
        // Every entry can be selected, which feeds the multi-select used by the list actions.
        return true;
    }

    @Override
    public int getPageSize() {
        // Page size of 48 entries returned to the base list.
        return 48;
    }

}
