/*
 * Shows the audio section of the store catalog, driven by the shared BaseCatalogFragment flow. In
 * onCreate it passes the stored "etag" flag to initCatalog, and loadCatalog then takes the audio
 * child of the catalog held in the CatalogState singleton and hands its item URL to
 * loadCatalogData. The content view is an AudioGalleryShopFeature built around the inherited
 * feedView. On refresh, the feed items are cleared and loaded again.
 */
package melnevex.libv3.catalog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.buffet.custom.AudioGalleryShopFeature;
import melnevex.libv3.cache.CatalogState;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioCatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AudioCatalogFragment extends BaseCatalogFragment {
    /**
     * Stores the flag under the key "etag", which onCreate reads back, so create instances here
     * rather than through the constructor.
     */
    public static AudioCatalogFragment newInstance(final boolean etag) {
        AudioCatalogFragment fragment = new AudioCatalogFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", etag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only acts once feedView exists. Before that there are no items to clear, and nothing is
     * loaded.
     */
    private void reloadCatalog() {
        if (feedView != null) {
            feedView.clearItems();
            loadItems();
        }
    }

    @Override
    protected void onCatalogLoaded(CatalogInfo catalog) {
        //do nothing
    }

    @Override
    protected void loadCatalog(final boolean eTag) {
        // Both the root catalog and its audio child must be present. If either is null, the empty
        // state is shown and no request is made.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog == null) {
            showEmptyState();
            return;
        }
        final CatalogInfo childCatalogResponse = catalog.getCatalogAudio();
        if (childCatalogResponse == null) {
            showEmptyState();
            return;
        }
        loadCatalogData(catalog.getName(), childCatalogResponse.getItemResponseUrl(), getContentType(), eTag);
    }

    @Override
    protected View createContentView() {
        // The gallery gets the same feedView that reloadCatalog clears, along with the AUDIO
        // content type.
        return new AudioGalleryShopFeature(getActivity(),owner, feedView, getContentType());
    }

    @Override
    protected String getBannerUrl() {
        // Returns null when the catalog, its audio child or the banner URL is missing.
        // TextUtils.isEmpty makes an empty URL count as missing too.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog != null && catalog.getCatalogAudio() != null && !TextUtils.isEmpty(catalog.getCatalogAudio().getBannerResponseUrl())) {
            return catalog.getCatalogAudio().getBannerResponseUrl();
        }
        return null;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was made through newInstance.
        initCatalog(getArguments().getBoolean("etag"));
    }

    @Override
    protected void onLoadStart() {
        super.onLoadStart();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Runs after the base refresh, so the feed is cleared and reloaded as the last step.
        reloadCatalog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
