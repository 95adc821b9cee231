/*
 * Shows a learning-content section of the store catalog. It fetches a catalog and its explore data
 * with the user's token from the session. loadCatalog builds the catalog URL from a fixed base and
 * the configured app id instead of taking it from the child catalog. loadCatalogData then requests
 * the catalog and, in each of its success callbacks, requests the explore data before showing the
 * result. Every showCatalog call in this class is routed to the base showCatalogInfo. If the
 * catalog request fails while offline, a cached JSON copy keyed by URL and user is used instead.
 */
package melnevex.libv3.catalog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.service.UrlService;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.ImageUtils;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.libv3.cache.CatalogState;
import logging.LogUtil;
import org.jetbrains.annotations.NotNull;
import com.google.gson.Gson;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SkillLaneCatalogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SkillLaneCatalogFragment extends BaseCatalogFragment {

    /**
     * Set by loadCatalog, and the same value reaches loadCatalogData as catalogUrl. It is
     * therefore also the prefix of the offline cache key.
     */
    private String skillLaneUrl;

    public static SkillLaneCatalogFragment newInstance(final boolean etag) {
        SkillLaneCatalogFragment fragment = new SkillLaneCatalogFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", etag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the base loader. catalogName and etag are not used, and the explore request takes
     * only the token, not contentType.
     */
    @Override
    protected void loadCatalogData(final String catalogName, final String catalogUrl,final ContentType contentType,final boolean etag) {
        // The token is read once and captured by both requests. The chain in
        // getSession().getAccount() is dereferenced without a check, so a session with no account
        // throws here.
        AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getToken();
        ApiClient.Companion.getInstance().getCatalogRepository().getSkillLaneCatalog(authorInfo, catalogUrl, new ApiCallback<CatalogSkillLaneCore>() {
                @Override
                public void onCachingBody(CatalogSkillLaneCore catalogCore) {
                    // Explore starts only after the catalog body is available. The nested
                    // callbacks capture catalogCore from this outer callback.
                    ApiClient.Companion.getInstance().getCatalogRepository().getSkillLaneExplore(authorInfo, new ApiCallback<SkillLaneExploreCore>() {
                        @Override
                        public void onCachingBody(SkillLaneExploreCore exploreCore) {
                            // Clearing all three lists before adding leaves exactly one explore
                            // group in each list, even when several success callbacks run in turn.
                            displayGroups.clear();
                            magazineGroups.clear();
                            groupList.clear();
                            magazineGroups.add(exploreCore.getData().toMagazineGroupInfo());
                            // Index 0 keeps the explore group first in displayGroups, and each
                            // list gets its own converted group.
                            displayGroups.add(0, exploreCore.getData().toMagazineGroupInfo());
                            if (adapter != null) {
                                LogUtil.log("adapter", "notify adapter");
                                // Invalidating the adapter before showCatalog drops views built
                                // from the groups that were just cleared.
                                adapter.notifyDataSetInvalidated();
                            }
                            showCatalog(catalogCore.getData());
                        }

                        @Override
                        public void onComplete(SkillLaneExploreCore exploreCore) {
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
                        public void onError(@NotNull ApiError apiError) {

                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });

                }

                @Override
                public void onComplete(CatalogSkillLaneCore catalogCore) {
                    // Same explore step as in onCachingBody, started once the catalog request
                    // completes.
                    ApiClient.Companion.getInstance().getCatalogRepository().getSkillLaneExplore(authorInfo, new ApiCallback<SkillLaneExploreCore>() {
                        @Override
                        public void onCachingBody(SkillLaneExploreCore exploreCore) {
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
                        public void onComplete(SkillLaneExploreCore exploreCore) {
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
                        public void onError(@NotNull ApiError apiError) {
                            // On an explore failure in this path, the loading view is hidden and
                            // the error message is shown as a short toast.
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });

                }

                @Override
                public void onError(@NotNull ApiError apiError) {
                    // The loading view is hidden on every catalog failure, before any cache
                    // lookup.
                    loadingView.setVisibility(View.GONE);
                    if (!NetworkChecker.isNetworkAvailable(getActivity())) {
                        // The cache key is the catalog URL plus the token's user id, or plus "-1"
                        // without a login. For example, URL "u" and user 7 give "u7".
                        String fileName = catalogUrl;
                        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                            fileName += ClientMeService.getInstance().getSession().getAccount().getToken().getUserId();
                        } else {
                            fileName += "-1";
                        }
                        try {
                            Gson gson = new Gson();
                            // A missing file means the empty state, and the return skips the
                            // toast. Any exception from reading or parsing also leads to the empty
                            // state.
                            String json = ImageUtils.readCache(fileName, null);
                            if (json == null) {
                                showEmptyState();
                                return;
                            }
                            CatalogCore catalog = gson.fromJson(json, CatalogCore.class);
                            LogUtil.log("etag", "cannot connect network return cache catalogList from gson");
                            // The cached copy is parsed as CatalogCore and shown through
                            // showCachedCatalog, not through the showCatalog override.
                            showCachedCatalog(catalog);
                        } catch (Exception ex) {
                            showEmptyState();
                            ex.printStackTrace();
                        }
                    }
                    // Shown on every catalog failure that does not return early, including after
                    // cached data is displayed.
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
        // Only a null root catalog stops the load here, and the result is the empty state.
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        if (catalog == null) {
            showEmptyState();
            return;
        }
        final CatalogInfo childCatalogResponse = catalog.getCatalogSkillLane();
        boolean isProduction = UrlService.isProduction;

        // Concatenates the fixed base, the configured app id and "/widgets/feature". For app id
        // "A", the URL ends in "/A/widgets/feature". The value is stored in skillLaneUrl before
        // the load starts.
        skillLaneUrl = "https://learning-api.example/app/" + MelnevexConfig.getInstance().getAppId() + "/widgets/feature";

        // The name comes from the root catalog, while the URL is the one built above.
        loadCatalogData(catalog.getName(), skillLaneUrl, getContentType(), eTag);
    }

    @Override
    protected String getBannerUrl() {
        CatalogInfo catalog = CatalogState.getInstance().getCatalog();
        // Returns null unless the child catalog exists and has a non-empty banner URL.
        if (catalog != null && catalog.getCatalogSkillLane() != null && !TextUtils.isEmpty(catalog.getCatalogSkillLane().getBannerResponseUrl())) {
            return catalog.getCatalogSkillLane().getBannerResponseUrl();
        }
        return null;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.SKILLLANE;
    }

    @Override
    protected void showCatalog(CatalogInfo catalog) {
        // Sends every showCatalog call, including those from the loadCatalogData callbacks, to the
        // base showCatalogInfo.
        super.showCatalogInfo(catalog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "etag" flag from newInstance. It fails without arguments, because
        // getArguments() is not null-checked.
        initCatalog(getArguments().getBoolean("etag"));
    }
}
