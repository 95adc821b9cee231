package melnevex.libv3.catalog;

import android.os.Bundle;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.cache.CatalogState;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MagazineCatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MagazineCatalogFragment extends BaseCatalogFragment {

    /**
     * The etag flag is stored in the arguments and read back in onCreate.
     */
    public static MagazineCatalogFragment newInstance(final boolean etag) {
        MagazineCatalogFragment fragment = new MagazineCatalogFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", etag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the loaded catalog as CatalogState's default. The audio, book and other sibling
     * fragments leave this callback empty.
     */
    @Override
    protected void onCatalogLoaded(CatalogInfo catalog) {
        CatalogState.getInstance().setDefaultCatalog(catalog);
    }

    /**
     * Shows the empty state if the cached catalog or its magazine child is missing.
     */
    @Override
    protected void loadCatalog(final boolean eTag) {
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog == null) {
            showEmptyState();
            return;
        }
        final CatalogInfo childCatalogResponse = catalog.getCatalogMagazine();
        if (childCatalogResponse == null) {
            showEmptyState();
            return;
        }
        loadCatalogData(catalog.getName(), childCatalogResponse.getItemResponseUrl(), getContentType(), eTag);
    }

    @Override
    protected String getBannerUrl() {
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        // Returns null for a missing catalog, a missing magazine child or an empty banner URL.
        if (catalog != null && catalog.getCatalogMagazine() != null && !TextUtils.isEmpty(catalog.getCatalogMagazine().getBannerResponseUrl())) {
            return catalog.getCatalogMagazine().getBannerResponseUrl();
        }
        return null;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.MAGAZINE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance.
        initCatalog(getArguments().getBoolean("etag"));
    }
}
