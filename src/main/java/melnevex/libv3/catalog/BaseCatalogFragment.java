package melnevex.libv3.catalog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.R;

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
    private boolean etag;
    private View progressView;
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

    /** The page's content; null: the page has only its feed. */
    protected View createContentView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        contentFrame = new FrameLayout(requireContext());
        View content = createContentView();
        if (content != null) {
            contentFrame.addView(content);
        }
        root.addView(contentFrame);
        emptyView = new TextView(requireContext());
        emptyView.setText(R.string.catalog_empty);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = new ProgressBar(requireContext());
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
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
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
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
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /** The catalog has arrived: the subclass is told and the page shows it. */
    protected void showCatalog(CatalogInfo catalog) {
        onCatalogLoaded(catalog);
        showCatalogInfo(catalog);
    }

    protected void showCatalogInfo(CatalogInfo catalog) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (contentFrame != null) {
            contentFrame.setVisibility(View.VISIBLE);
        }
    }

    /** The request failed but a cached copy of the catalog is at hand: it is shown. */
    protected void showCachedCatalog(CatalogInfo catalog) {
        showCatalog(catalog);
    }

    /** Nothing to show: the empty view. */
    protected void showEmptyState() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (contentFrame != null) {
            contentFrame.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
