package melnevex.libv3.catalog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.libv3.R;
import melnevex.libv3.utilities.AudioActions;

/**
 * The shop catalog page of one content type. The subclass finds its part of the cached catalog
 * (loadCatalog) and hands its item list over (loadCatalogData); the page's feed shows the items.
 * While loading a progress indicator shows, and an empty view when there is nothing to show.
 */
public abstract class BaseCatalogFragment extends Fragment {

    /** The list of catalog items a catalog page shows. */
    public interface CatalogFeed {
        /** Loads and shows the items listed at url (etag: use the cached copy while it is current). */
        void load(String catalogName, String url, ContentType contentType, boolean etag);

        void clearItems();
    }

    /** The fragment the page's views belong to. */
    protected final Fragment owner = this;
    /** The page's feed; set by the content view (createContentView) or the subclass. */
    protected CatalogFeed feedView;
    /** The page's groups as loaded (an explore group, the catalog's groups). */
    protected final List<MagazineGroupInfo> magazineGroups = new ArrayList<>();
    /** The groups the page shows, in order; the adapter lists their entries under their titles. */
    protected final List<MagazineGroupInfo> displayGroups = new ArrayList<>();
    /** The catalog's own groups, shown after the explore group. */
    protected final List<MagazineGroupInfo> groupList = new ArrayList<>();
    /** The list of displayGroups in the default content view; null while there is no view. */
    protected BaseAdapter adapter;
    /** The progress indicator shown while the catalog loads. */
    protected View loadingView;
    private boolean etag;
    private TextView emptyView;
    private FrameLayout contentFrame;

    protected abstract String getBannerUrl();

    protected abstract ContentType getContentType();

    /** Finds the page's part of the catalog and loads it (loadCatalogData or showEmptyState). */
    protected abstract void loadCatalog(boolean eTag);

    protected abstract void onCatalogLoaded(CatalogInfo catalog);

    /** Remembers whether cached data may be used; the catalog loads when the view is made. */
    protected void initCatalog(boolean etag) {
        this.etag = etag;
    }

    /** The page's content: by default the list of displayGroups, a title row above each group's entries. */
    protected View createContentView() {
        ListView listView = new ListView(requireContext());
        adapter = new GroupListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = adapter.getItem(position);
                if (row instanceof ExploreItems && getActivity() != null) {
                    ExploreItems item = (ExploreItems) row;
                    AudioActions.openWidgetLink(item.getLinkUrl(), item.getDisplayText(), null, 0, getActivity(),
                            getContentType().getIntValue(), false);
                }
            }
        });
        return listView;
    }

    /** The rows of displayGroups: each group's title (a MagazineGroupInfo) followed by its entries (ExploreItems). */
    private final class GroupListAdapter extends BaseAdapter {

        private List<Object> rows() {
            List<Object> rows = new ArrayList<>();
            for (MagazineGroupInfo group : displayGroups) {
                if (group == null) {
                    continue;
                }
                rows.add(group);
                if (group.getList() != null) {
                    rows.addAll(group.getList());
                }
            }
            return rows;
        }

        @Override
        public int getCount() {
            return rows().size();
        }

        @Override
        public Object getItem(int position) {
            return rows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position) instanceof ExploreItems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            Object row = getItem(position);
            if (row instanceof MagazineGroupInfo) {
                view.setText(((MagazineGroupInfo) row).getDisplayText());
                view.setTypeface(null, android.graphics.Typeface.BOLD);
            } else {
                view.setText(((ExploreItems) row).getDisplayText());
                view.setTypeface(null, android.graphics.Typeface.NORMAL);
            }
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        contentFrame = new FrameLayout(requireContext());
        View content = createContentView();
        if (content != null) {
            contentFrame.addView(content);
        }
        if (feedView == null && content instanceof CatalogFeed) {
            feedView = (CatalogFeed) content;
        }
        root.addView(contentFrame);
        emptyView = new TextView(requireContext());
        emptyView.setText(R.string.catalog_empty);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(requireContext());
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadItems();
    }

    /** Loads the page's catalog. */
    protected void loadItems() {
        onLoadStart();
        loadCatalog(etag);
    }

    protected void onLoadStart() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** A pull-to-refresh: the catalog loads again, without the cache. */
    protected void onRefresh() {
        etag = false;
    }

    /** Hands the page's item list to the feed. */
    protected void loadCatalogData(String catalogName, String catalogUrl, ContentType contentType, boolean etag) {
        if (feedView == null) {
            showEmptyState();
            return;
        }
        feedView.load(catalogName, catalogUrl, contentType, etag);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The catalog has arrived: the subclass is told and the page shows it. */
    protected void showCatalog(CatalogInfo catalog) {
        onCatalogLoaded(catalog);
        showCatalogInfo(catalog);
    }

    protected void showCatalogInfo(CatalogInfo catalog) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentFrame != null) {
            contentFrame.setVisibility(View.VISIBLE);
        }
    }

    /** The request failed but a cached copy of the catalog is at hand: it is shown. */
    protected void showCachedCatalog(CatalogCore catalog) {
        if (catalog == null || catalog.getData() == null) {
            showEmptyState();
            return;
        }
        showCatalog(catalog.getData());
    }

    /** Nothing to show: the empty view. */
    protected void showEmptyState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentFrame != null) {
            contentFrame.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
