/*
 * Shows one book content type of the store catalog by chaining two repository requests. The child
 * catalog is fetched from its item URL first. Once it arrives, the explore data for the same
 * content type is fetched and placed as the first group before the catalog is shown. If the
 * catalog request fails while offline, a JSON copy is read from a cache file keyed by URL and
 * user. The inherited lists displayGroups, magazineGroups and groupList are rebuilt on each
 * explore success, so a second callback replaces their contents instead of adding to them.
 */
package melnevex.libv3.catalog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.ImageUtils;
import melnevex.libv3.cache.CatalogState;
import logging.LogUtil;
import org.jetbrains.annotations.NotNull;
import com.google.gson.Gson;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DisneyBookCatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DisneyBookCatalogFragment extends BaseCatalogFragment {
    public static DisneyBookCatalogFragment newInstance(final boolean etag) {
        DisneyBookCatalogFragment fragment = new DisneyBookCatalogFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", etag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overrides the base loader. The catalogName and etag parameters are not read here; only
     * catalogUrl and contentType shape the requests.
     */
    @Override
    protected void loadCatalogData(final String catalogName, final String catalogUrl,final ContentType contentType,final boolean etag) {
        ApiClient.Companion.getInstance().getCatalogRepository().getDisneyCatalog(catalogUrl, new ApiCallback<CatalogDisneyCore>() {
            @Override
            public void onCachingBody(CatalogDisneyCore catalogCore) {
                // The explore request is nested so that it only starts once the catalog data is in
                // hand. Each explore callback captures catalogCore from this outer callback.
                ApiClient.Companion.getInstance().getCatalogRepository().getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {
                    @Override
                    public void onCachingBody(ExploreCore exploreCore) {
                        // All three lists are cleared before anything is added. With that order, a
                        // cached explore body followed by the complete one still leaves exactly
                        // one explore group in each list.
                        displayGroups.clear();
                        magazineGroups.clear();
                        groupList.clear();
                        magazineGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        // Index 0 puts the explore group ahead of any groups added later. Each
                        // list gets the result of its own toMagazineGroupInfo call.
                        displayGroups.add(0,exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            LogUtil.log("adapter", "notify adapter");
                            // The adapter is invalidated before showCatalog runs, so any list
                            // drawn from the cleared groups is dropped first.
                            adapter.notifyDataSetInvalidated();
                        }
                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onComplete(ExploreCore exploreCore) {
                        displayGroups.clear();
                        magazineGroups.clear();
                        groupList.clear();
                        magazineGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0,exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            LogUtil.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        // If the explore request fails, the catalog is still shown without the
                        // explore group, and the three lists are left as they were.
                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onTokenExpired(String s) {

                    }
                });

            }

            @Override
            public void onComplete(CatalogDisneyCore catalogCore) {
                // This is the same explore step as in onCachingBody, started once the catalog
                // request completes.
                ApiClient.Companion.getInstance().getCatalogRepository().getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {
                    @Override
                    public void onCachingBody(ExploreCore exploreCore) {
                        displayGroups.clear();
                        magazineGroups.clear();
                        groupList.clear();
                        magazineGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0,exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            LogUtil.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onComplete(ExploreCore exploreCore) {
                        displayGroups.clear();
                        magazineGroups.clear();
                        groupList.clear();
                        magazineGroups.add(exploreCore.getData().toMagazineGroupInfo());
                        displayGroups.add(0,exploreCore.getData().toMagazineGroupInfo());
                        if (adapter != null) {
                            LogUtil.log("adapter", "notify adapter");
                            adapter.notifyDataSetInvalidated();
                        }
                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        showCatalog(catalogCore.getData());
                    }

                    @Override
                    public void onTokenExpired(String s) {

                    }
                });

            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // The loading view is hidden on every failure, whether or not a cached copy is
                // found.
                loadingView.setVisibility(View.GONE);
                // The cache is only tried when there is no network. When the network is up, the
                // only result is the toast.
                if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                    // The cache key is the catalog URL followed by the user id, or by "-1" for a
                    // guest. For example, URL "u" with user 42 gives "u42", and a guest gives
                    // "u-1".
                    String fileName = catalogUrl;
                    if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                        fileName += ClientMeService.getInstance().getSession().getAccount().getAuthorInfo().getUserId();
                    } else {
                        fileName += "-1";
                    }
                    try {
                        Gson gson = new Gson();
                        String json = ImageUtils.readCache(fileName, null);
                        // A missing cache file leads to the empty state. The early return also
                        // skips the toast below.
                        if (json == null) {
                            showEmptyState();
                            return;
                        }
                        // Cached JSON is parsed as CatalogCore and shown through
                        // showCachedCatalog, not showCatalog. Any parse or read exception falls
                        // back to the empty state.
                        CatalogCore catalog = gson.fromJson(json, CatalogCore.class);
                        LogUtil.log("etag", "cannot connect network return cache catalogList from gson");
                        showCachedCatalog(catalog);
                    } catch (Exception ex) {
                        showEmptyState();
                        ex.printStackTrace();
                    }
                }
                // This toast also appears after a cached catalog is shown successfully.
                Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    @Override
    protected void onCatalogLoaded(CatalogInfo catalog) {
        //do nothing
    }
    @Override
    protected void loadCatalog(final boolean eTag) {
        // Both the root catalog and this content type's child must exist. Otherwise the empty
        // state is shown and no request is made.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog == null) {
            showEmptyState();
            return;
        }
        final CatalogInfo childCatalogResponse = catalog.getCatalogDisneyBooks();
        if (childCatalogResponse == null) {
            showEmptyState();
            return;
        }
        loadCatalogData(catalog.getName(), childCatalogResponse.getItemResponseUrl(), getContentType(), eTag);
    }

    @Override
    protected String getBannerUrl() {
        // Returns null unless the child catalog has a non-empty banner URL.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog != null && catalog.getCatalogDisneyBooks() != null && !TextUtils.isEmpty(catalog.getCatalogDisneyBooks().getBannerResponseUrl())) {
            return catalog.getCatalogDisneyBooks().getBannerResponseUrl();
        }
        return null;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.DISNEYBOOK;
    }

    @Override
    protected void showCatalog(CatalogInfo catalog) {
        super.showCatalog(catalog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flag saved by newInstance. It fails if the fragment was built without
        // arguments.
        initCatalog(getArguments().getBoolean("etag"));
    }
}
