/*
 * Shows the book section of the store catalog, using the shared BaseCatalogFragment flow. onCreate
 * passes the stored "etag" flag to initCatalog. loadCatalog then reads the book child of the
 * catalog in the CatalogState singleton and passes its item URL and the BOOK content type to
 * loadCatalogData.
 */
package melnevex.libv3.catalog;

import android.os.Bundle;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.cache.CatalogState;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookCatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BookCatalogFragment extends BaseCatalogFragment {

    /**
     * The flag is saved in the arguments bundle under "etag", where onCreate expects to find it.
     */
    public static BookCatalogFragment newInstance(final boolean etag) {
        BookCatalogFragment fragment = new BookCatalogFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", etag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCatalogLoaded(CatalogInfo catalog) {
        //do nothing
    }
    @Override
    protected void loadCatalog(final boolean eTag) {
        // A missing root catalog or book child ends in the empty state, and no load is started.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog == null) {
            showEmptyState();
            return;
        }
        final CatalogInfo childCatalogResponse = catalog.getCatalogBook();
        if (childCatalogResponse == null) {
            showEmptyState();
            return;
        }
        loadCatalogData(catalog.getName(), childCatalogResponse.getItemResponseUrl(), getContentType(), eTag);
    }

    @Override
    protected String getBannerUrl() {
        // Gives null unless the book child has a non-empty banner URL. An empty string is treated
        // the same as null.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog != null && catalog.getCatalogBook() != null && !TextUtils.isEmpty(catalog.getCatalogBook().getBannerResponseUrl())) {
            return catalog.getCatalogBook().getBannerResponseUrl();
        }
        return null;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.BOOK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance, because getArguments() is dereferenced without a null
        // check.
        initCatalog(getArguments().getBoolean("etag"));
    }
}
