/*
 * Shows a sorted list of audio books and opens a detail view for the tapped row. onItemClick
 * records the row and starts an audio widget request for the item's link URL while a loading
 * dialog is shown. On completion, showAudioWidget builds a FeatureBookAudioFragment from the
 * returned widgets and the selected item. In single-pane mode it stacks that fragment over the
 * content container; in dual-pane mode it fills the detail container or refreshes the existing
 * detail. onCreate must run before any click, because it creates the dialog and fragment manager,
 * and onCreateView must run before setItems, because it creates the adapter.
 */
package melnevex.libv3.audiowidget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.listener.FollowListener;

import app.config.FeatureFlags;
import androidx.annotation.NonNull;
import logging.LogUtil;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Handles row clicks from the sticky-header list; the header click and header offset callbacks do
 * nothing.
 */
public class AudioWidgetListFragment extends Fragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private static final int MODE_CACHED = 0;
    private static final int MODE_ALTERNATE = 1;
    /**
     * MODE_DEFAULT resolves to MODE_CACHED (0) and is the mode passed with every audio widget
     * request made here.
     */
    public static final int MODE_DEFAULT = MODE_CACHED;

    private FragmentManager fragmentManager;
    private int contentType, totalCount;
    private FollowListener listener;
    private View rootView;
    private AudioWidgetAdapter adapter;
    /**
     * Null while no detail is shown; hideDetail resets it, and a non-null value in dual-pane mode
     * makes the next load refresh this fragment instead of creating one.
     */
    private FeatureBookAudioFragment detailFragment;
    /**
     * -1 means no row is selected; a click on the row already held here starts no new request.
     */
    private int selectedPosition = -1;
    private List<AudioBookInfo> items = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private LinearLayout footerLayout;
    /**
     * Stays empty until loadWidgetById sets it; the value is handed to each detail fragment
     * created in showAudioWidget.
     */
    private String widgetId = "";

    public AudioWidgetListFragment() {
    }

    public AudioWidgetListFragment(FragmentActivity context) {

    }

    /**
     * Collections.sort reorders the caller's list in place, and that same list object becomes the
     * adapter's data.
     */
    public AudioWidgetListFragment(List<AudioBookInfo> dataSet, int contentType, int totalCount, FollowListener listener) {
        Collections.sort(dataSet, FeatureFlags.Sorting.audioBookComparator);
        this.items = dataSet;
        this.contentType = contentType;
        this.totalCount = totalCount;
        this.listener = listener;
    }

    private void loadAudioWidget(AudioBookInfo audioBookInfo) {

        // Relies on onCreate having created loadingDialog; the dialog is dismissed when the
        // request completes, fails or meets an expired token.
        loadingDialog.show(false, getActivity().getString(R.string.loading));

        // A cached body is ignored, so only a completed response opens the detail view.
        NewObService.Companion.getInstance().getObAudioAPI()
                .requestAudioWidget(audioBookInfo.getLinkUrl(), MODE_DEFAULT, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {

                    @Override
                    public void onCachingBody(ObAudioWidgetCoreRequestResult items) {
                    }

                    @Override
                    public void onComplete(ObAudioWidgetCoreRequestResult items) {
                        loadingDialog.dismiss();
                        showAudioWidget(items);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        loadingDialog.dismiss();
                    }

                });
    }

    private void showAudioWidget(ObAudioWidgetCoreRequestResult coreRequestResult) {

        List<AudioBookInfo> newItems = coreRequestResult.getResult().getWidgets();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // In single-pane mode every load adds a new detail fragment and resets selectedPosition,
        // so the same row can be tapped again; in dual-pane mode the selection is kept and repeat
        // taps on that row are skipped.
        if (!FeatureFlags.dualPane) {
            // selectedPosition must hold the clicked index when the response arrives; onItemClick
            // assigns it right after starting the request.
            detailFragment = new FeatureBookAudioFragment(newItems, items.get(selectedPosition), widgetId,
                    contentType, totalCount, false, listener, selectedPosition);
            fragmentTransaction.add(R.id.content_container, detailFragment);
            selectedPosition = -1;
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        } else {
            if (detailFragment == null) {
                detailFragment = new FeatureBookAudioFragment(newItems, items.get(selectedPosition), widgetId,
                        contentType, totalCount, false, listener, selectedPosition);
                fragmentTransaction.replace(R.id.detail_container, detailFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            } else {
                // The existing detail is cleared and refilled in place, with no new fragment
                // transaction.
                detailFragment.resetView();
                detailFragment.showItems(newItems);
            }
        }
    }

    private void loadWidgetById(String widgetId) {
        // Stored before the request so later detail fragments receive this id; the callbacks
        // dismiss the loading dialog but do not show it.
        this.widgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {

                    @Override
                    public void onCachingBody(WidgetRequestResult items) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete(WidgetRequestResult items) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }

                    @Override
                    public void onError(@NonNull ApiError error) {

                    }
                });
    }

    private void loadMagazine(WidgetRequestResult result) {

        String linkUrl = result.getResult().getLinkUrl();
        // For a link ending "x?id=42", indexOf gives 1, plus 4 is 5, so the id is "42"; without
        // "?id=", indexOf gives -1 and the id starts at index 3.
        String magazineId = linkUrl.substring(linkUrl.indexOf("?id=") + 4, linkUrl.length());
        NewObService.Companion.getInstance().getObShopAPI()
                .requestMagazineInfo(magazineId, new ApiCallback<MagazineRequestResult>() {
                    @Override
                    public void onCachingBody(MagazineRequestResult items) {

                    }

                    @Override
                    public void onComplete(MagazineRequestResult items) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String token) {

                    }

                    @Override
                    public void onError(@NonNull ApiError error) {

                    }

                });
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Needs the adapter from onCreateView. The new list is sorted in place, and the selection is
     * cleared so the next click on any row loads its detail.
     */
    public void setItems(List<AudioBookInfo> dataSet, int contentType, int totalCount) {
        Collections.sort(dataSet, FeatureFlags.Sorting.audioBookComparator);
        this.items = dataSet;
        this.contentType = contentType;
        this.totalCount = totalCount;
        selectedPosition = -1;
        adapter.setData(items, contentType, totalCount);
    }

    /**
     * Returns true only when a detail fragment was shown and has now been removed and forgotten.
     */
    public boolean hideDetail() {
        if (detailFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(detailFragment);
            ft.commit();
            detailFragment = null;
            return true;
        }
        return false;
    }

    public void refreshDetail() {
        if (detailFragment != null) {
            detailFragment.resetView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureLoadingDialog();
        // Kept for every later detail transaction; must be set before the first item click or
        // setItems call.
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audio_widget_list, container, false);

        // The adapter is built with the current items and then given them again through setData,
        // matching how setItems later pushes new data.
        adapter = new AudioWidgetAdapter(getActivity(), items, listener, contentType, totalCount, false);
        adapter.setData(items, contentType, totalCount);
        StickyListHeadersListView listView = rootView.findViewById(R.id.sticky_list);
        listView.setOnItemClickListener(this);

        // register listener
        listView.setOnHeaderClickListener(this);
        listView.setOnStickyHeaderOffsetChangedListener(this);

        // Add an empty view to the StickyListHeadersListView.
        listView.setEmptyView(rootView.findViewById(R.id.empty_view));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setAdapter(adapter);

        // Any exception while attaching the shared scroll listener is swallowed so the list still
        // appears.
        try {
            FragmentTabs.getRecyclerHelper().attachScrollListener(listView.getWrappedList(), null);
        } catch (Exception ignored) {
        }

        // The footer is only touched in single-pane mode, where it is hidden for audio content and
        // shown for every other content type.
        if (!FeatureFlags.dualPane) {

            footerLayout = rootView.findViewById(R.id.footer_layout);
            if (contentType == ContentType.AUDIO.getIntValue()) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.log("browselist", "2");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedPosition != position) {
            loadAudioWidget(items.get(position));
            selectedPosition = position;
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        // The image loader's memory cache is emptied each time the fragment stops, so images are
        // decoded again after it restarts.
        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    static class ViewHolder {
        public TextView titleView;
    }
}
