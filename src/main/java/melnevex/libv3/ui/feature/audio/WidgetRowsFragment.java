/*
 * Shows each widget as a titled block holding two rows of item views. The blocks are built by hand
 * into a LinearLayout, not through an adapter. renderWidgets clears and rebuilds every block from
 * the widgets list. It runs from onCreateView, setWidgets, refreshWidgets and configuration
 * changes, so the column count is read again from resources each time. Tapping an item opens that
 * sub-widget's link. Tapping a block header shows the loading dialog, reads the id query parameter
 * from the block's link and fetches back issues. It then replaces the fragment container with a
 * BackIssuesFragment and adds a subtitle and a tab. The dialog is created in onCreate and
 * dismissed in every request callback and in onStop.
 */
package melnevex.libv3.ui.feature.audio;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetListRequestResult;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.categories.BackIssuesFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.AudioActions;

/**
 * A fragment to show widgets
 */
public class WidgetRowsFragment extends Fragment {

    private PullToRefresh refresher;
    private boolean loading = false;

    private RefreshListener callback;

    private ArrayAdapter<WidgetInfo> adapter;

    private View rootView;

    /**
     * Saved in onCreateView for renderWidgets, so rendering depends on that call having run.
     */
    private LayoutInflater inflater;

    private List<WidgetInfo> widgets = new ArrayList<>();

    /**
     * Holds the block views from the most recent render and is cleared at the start of each
     * render.
     */
    private List<View> rowViews = new ArrayList<>();

    private WidgetRequestResult requestResult;

    /**
     * Created once in onCreate. The header request callbacks and onStop dismiss it.
     */
    private LoadingDialog progressDialog;
    private int pageId;
    private BannerItemListener clickHelper;

    public WidgetRowsFragment() {
        // Required empty constructor
    }

    public WidgetRowsFragment(int pageId, WidgetRequestResult response, RefreshListener callback) {

        this.pageId = pageId;
        this.callback = callback;
        this.requestResult = response;

        this.widgets = response.getResult().getSubListSubwidgets();
        clickHelper = new BannerItemListener(this, pageId);

    }

    /**
     * Creates the dialog only if none exists, so a repeated onCreate keeps the same instance.
     */
    private void initDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
    }

    private void initRefresher(RefreshListener callback) {
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refresher = new PullToRefresh(getActivity(), swipeLayout, callback);
    }

    private void renderWidgets() {

        LinearLayout parentBlock = (LinearLayout) rootView.findViewById(R.id.parent_block);
        // One shared params object with width 0 and weight 1 splits each row evenly among its
        // children.
        LinearLayout.LayoutParams colLayoutParem = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        // Clearing both the list and the container first stops a re-render from stacking duplicate
        // blocks.
        rowViews.clear();
        parentBlock.removeAllViews();

        for (WidgetInfo info : widgets) {
            ViewGroup blockContent = (ViewGroup) inflater.inflate(R.layout.widget_block, parentBlock, false);

            //Setting Title
            TextView title = (TextView) blockContent.findViewById(R.id.block_title);
            title.setText(info.getTitle());

            // Two rows per block. With column_count 3 there are 6 slots: indexes 0 to 2 go in the
            // first row and 3 to 5 in the second.
            int numOfItems = 2 * getResources().getInteger(R.integer.column_count);

            for (int i = 0; i < numOfItems; i++) {

                LinearLayout parent_col;
                if (i < getResources().getInteger(R.integer.column_count)) {
                    parent_col = (LinearLayout) blockContent.findViewById(R.id.first_row);
                } else {
                    parent_col = (LinearLayout) blockContent.findViewById(R.id.second_row);
                }

                // Only as many sub-widgets as there are slots are shown. For example, 8
                // sub-widgets with 6 slots show the first 6.
                if (i < info.getSubListSubwidgets().size()) {
                    final int position = i;
                    final WidgetInfo subWidget = info.getSubListSubwidgets().get(i);
                    FeatureBookItem item = new FeatureBookItem(subWidget, pageId);

                    FeatureBookItemView itemView = new FeatureBookItemView(getActivity(), clickHelper, pageId);
                    itemView.setInfo(item);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes this block's full sub-widget list and the tapped index, not
                            // the fragment's widgets list.
                            AudioActions.openWidgetLink(subWidget.getLinkUrl(), info.getSubListSubwidgets(), position, getActivity(), pageId, subWidget.isMatureContent());
                        }
                    });
                    itemView.setLayoutParams(colLayoutParem);
                    parent_col.addView(itemView);
                } else {
                    //Dummy Space Holder
                    FrameLayout dummy = new FrameLayout(getActivity());
                    // Empty frames with the same weight keep real items at the same width when
                    // there are fewer sub-widgets than slots. With 4 items in 6 slots, the second
                    // row gets 1 item and 2 empty frames.
                    dummy.setLayoutParams(colLayoutParem);
                    parent_col.addView(dummy);
                }

            }

            //Set Listener
            View frame = blockContent.findViewById(R.id.block_header);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before the request starts. Each callback path dismisses it.
                    progressDialog.showLoading(false, getActivity().getString(R.string.loading_message));
                    String urlString = info.getLinkUrl();
                    Uri rawUri = Uri.parse(urlString);
                    // Uri.getQueryParameter returns null when the link has no id parameter, and
                    // that null is passed on to the request.
                    final String queryId = rawUri.getQueryParameter("id");

                    NewObService.Companion.getInstance().getObShopAPI()
                            .requestGetBackIssueByMagazineCode(queryId, new ApiCallback<WidgetListRequestResult>() {
                                @Override
                                public void onCachingBody(WidgetListRequestResult responseList) {
                                    progressDialog.dismissLoading();
                                    // Dismisses the dialog before the isAdded check so it closes
                                    // even after the fragment has been detached.
                                    if (!isAdded()) return;
                                    String title = getResources().getString(R.string.back_issue_title);
                                    // The cached and completed callbacks do the same thing.
                                    // addToBackStack means Back returns to this fragment.
                                    BackIssuesFragment categories = new BackIssuesFragment(responseList.getResult(), pageId, queryId);

                                    FragmentTabs.showSubtitle(title);
                                    FragmentTabs.addExtraTab(title);

                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.fragment_container, categories);
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }

                                @Override
                                public void onComplete(WidgetListRequestResult responseList) {
                                    progressDialog.dismissLoading();
                                    if (!isAdded()) return;
                                    String title = getResources().getString(R.string.back_issue_title);
                                    BackIssuesFragment categories = new BackIssuesFragment(responseList.getResult(), pageId, queryId);

                                    FragmentTabs.showSubtitle(title);
                                    FragmentTabs.addExtraTab(title);

                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.fragment_container, categories);
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }

                                @Override
                                public void onTokenExpired(@NotNull String message) {
                                    // The toast is shown only while the fragment is attached. The
                                    // dialog is dismissed either way.
                                    if (isAdded()) Toast.makeText(getActivity(), "Failed, Please try again", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismissLoading();
                                }

                                @Override
                                public void onError(@NotNull ApiError error) {
                                    if (isAdded()) Toast.makeText(getActivity(), "Failed, Please try again", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismissLoading();
                                }
                            });
                }
            });

            rowViews.add(blockContent);
            parentBlock.addView(blockContent);

        }

    }

    /**
     * Same paging as the grid version: a non-empty result is appended to widgets and the blocks
     * are re-rendered through setWidgets. An empty result, token expiry or an error leaves
     * everything unchanged.
     */
    private void loadSubWidgets(int offset, int limit) {
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetSubWidgetInfo(requestResult.getResult().getId(), offset, limit, new ApiCallback<SubWidgetRequestResult>() {
                    @Override
                    public void onCachingBody(SubWidgetRequestResult widget) {
                        if (widget.getResult().size() == 0) {
                            return;
                        }

                        widgets.addAll(widget.getResult());
                        setWidgets(widgets);

                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult widget) {
                        if (widget.getResult().size() == 0) {
                            return;
                        }

                        widgets.addAll(widget.getResult());
                        setWidgets(widgets);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }
                });
    }

    /**
     * Rebuilds the blocks from the current list without changing the data.
     */
    public void refreshWidgets() {
        renderWidgets();
    }

    /**
     * Replaces the list, clears the loading flag and rebuilds every block.
     */
    public void setWidgets(List<WidgetInfo> widgets) {
        this.widgets = widgets;
        loading = false;
        renderWidgets();
    }

    public void setRefreshing(boolean refreshing) {
        if (refresher != null) {
            refresher.setRefreshing(refreshing);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding picks up the column_count resource for the new configuration, for example
        // after rotation.
        renderWidgets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for later renders triggered by setWidgets or configuration changes.
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_widget_rows, container, false);

        initRefresher(callback);
        renderWidgets();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        setRefreshing(false);
        ImageLoader.getInstance().clearMemoryCache();
        // Dismisses the dialog so it does not stay on screen after the fragment stops.
        progressDialog.dismissLoading();
        super.onStop();
    }
}
