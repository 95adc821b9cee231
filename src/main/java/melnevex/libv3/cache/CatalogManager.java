/*
 * Loads the catalog package from the catalog API and picks the active catalog from it.
 * fetchCatalogs sends the request. Each package that arrives goes through applyCatalogPackage: the
 * cached body, the fresh response, or, on an error while offline, the JSON cached under
 * "catalog_object_core". That method stores the list and the chosen catalog in the shared
 * CatalogState, then tells the selection listener. The context must be set first, because choosing
 * a catalog reads preferences and shows toasts through it.
 */
package melnevex.libv3.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import melnevex.lib.ImageUtils;
import melnevex.lib.SpecialCodeDialog;
import melnevex.lib.service.UrlService;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.libv3.R;
import melnevex.libv3.util.PackageLoader;
import melnevex.libv3.util.PreferenceUtil;
import logging.LogUtil;

public class CatalogManager {

    private static final String CATALOG_PACKAGE_KEY = "key_catalog_package";

    /**
     * Called at most once per applied package that has at least one catalog; when null, no one is
     * told.
     */
    private CatalogSelectionListener selectionListener;
    private Context context;
    private PackageLoader packageLoader;

    public CatalogManager() {
        Log.d("20210514","CatalogManager CatalogManager");
    }

    public interface CatalogSelectionListener {
        void onCatalogReady(boolean showBar);
    }

    public CatalogManager setSelectionListener(CatalogSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public CatalogManager setContext(Context context) {
        Log.d("20210514","CatalogManager setContext");
        this.context = context;
        return this;
    }

    public CatalogManager setPackageLoader(PackageLoader loader) {
        this.packageLoader = loader;
        return this;
    }

    /**
     * The offline toast is only a notice: the request below is sent whether or not the network is
     * up, and a failure comes back through onError.
     */
    public void fetchCatalogs(final boolean showBar) {
        if (context != null) {
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.noInternetConnection), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        boolean hasStamp = ConfigChecker.hasStamp(context);
        boolean testMode = UrlService.testMode;
        String appCode = AppPreferences.getEffectiveAppCode(context);
        // Both onCachingBody and onComplete apply the package, so one fetch can pick a catalog and
        // call the listener twice, first from the cache and then from the server.
        ApiClient.Companion.getInstance().getCatalogApi().getCatalogPackages(appCode, hasStamp, testMode, new ApiCallback<CatalogPackageCore>() {
            @Override
            public void onCachingBody(CatalogPackageCore catalogPackage) {
                applyCatalogPackage(catalogPackage, showBar);
            }

            @Override
            public void onComplete(CatalogPackageCore catalogPackage) {
                applyCatalogPackage(catalogPackage, showBar);
            }
            @Override
            public void onError(ApiError apiError) {
                // The cached fallback is used only while offline. If the cache is empty the method
                // returns before the error toast, and a parse failure is printed before the toast
                // still shows.
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    try {
                        Gson gson = new Gson();
                        String catalogPackageCore =
                                ImageUtils.getCached("catalog_object_core", null);
                        if (catalogPackageCore == null) return;
                        CatalogPackageCore catalogPackage =
                                gson.fromJson(catalogPackageCore, CatalogPackageCore.class);
                        LogUtil.log("etag", "cannot connect network return cache catalog package from gson");
                        // showBar is forced to false for the cached fallback, whatever the caller
                        // asked for.
                        applyCatalogPackage(catalogPackage, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(context, "CatalogManager: " + apiError.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onTokenExpired(String e) {
            }

        });

    }

    /**
     * Chooses a country code first: the selected catalog's code from CatalogState, otherwise the
     * one stored under "key_country_code". Without either, it falls back to the server's default
     * index. A null package or null data returns without touching state. An empty list is stored,
     * but nothing is selected and the listener is not called.
     */
    private void applyCatalogPackage(CatalogPackageCore catalogPackage, boolean showBar) {
        CatalogInfo selectedCatalog = null;
        CatalogInfo catalog = null;

        if (catalogPackage == null || catalogPackage.getData() == null) {
            return;
        }

        CatalogState.getInstance().setCatalogPackage(catalogPackage.getData());
        if(catalogPackage.getData() != null && catalogPackage.getData().getList().size() > 0){
            SharedPreferences sharedPref = PreferenceUtil.getPreferences(context.getApplicationContext());
            String defualtContryCode = sharedPref.getString("key_country_code", null);

            Log.d("20210514","CatalogManager defualtContryCode1: " + defualtContryCode);

            selectedCatalog = CatalogState.getInstance().getSelectedCatalog();

            Log.d("20210514","CatalogManager selectCatalog != null: " + (selectedCatalog != null));

            if(selectedCatalog != null) {
                defualtContryCode = selectedCatalog.getCountryCode();
                saveCountryCode(defualtContryCode);
                String finalDefualtContryCode  = defualtContryCode;
                Log.d("20210514","CatalogManager defualtContryCode2: " + finalDefualtContryCode);
            }

            if(defualtContryCode != null){
                Log.d("20210514","CatalogManager defualtContryCode != null: " + (defualtContryCode != null));
                LogUtil.log("catalog", "select catalog from user select");

                // This is an exact, case-sensitive match on country code, and the first match
                // wins; if none matches, catalog stays null and becomes an empty CatalogInfo
                // below.
                for(CatalogInfo one: catalogPackage.getData().getList()){
                    if(one.getCountryCode().equals(defualtContryCode)){
                        catalog = one;
                        break;
                    }
                }
            }else{

                LogUtil.log("catalog", "select catalog from server");
                int defaultCatalogIndex = catalogPackage.getData().getDefaultCatalogIndex();

                // A catalog with country code "my" overrides the server's default index
                for (int i = 0; i < catalogPackage.getData().getList().size(); i++) {
                    // toLowerCase lets "MY" match too, and the loop does not break, so the last
                    // matching entry wins. For codes [th, my, id] with a default index of 0, the
                    // index becomes 1.
                    if(catalogPackage.getData().getList().get(i).getCountryCode().toLowerCase().equals("my")){
                        defaultCatalogIndex = i;
                    }
                }

                // The returned code picks the branch: 200 takes the entry at defaultCatalogIndex,
                // 0 or 2 show a connection toast and use an empty CatalogInfo. Any other value
                // shows an index toast and leaves catalog null, which also ends as an empty
                // CatalogInfo.
                int checkListCode = SpecialCodeDialog.checkCatalogList(catalogPackage.getData().getList(), defaultCatalogIndex);

                Log.d("20210514","CatalogManager defaultCatalogIndex: " + defaultCatalogIndex);
                Log.d("20210514","CatalogManager checkListCode: " + checkListCode);

                if (checkListCode == 200) {
                    catalog = catalogPackage.getData().getList().get(defaultCatalogIndex);
                } else if (checkListCode == 0 || checkListCode == 2) {
                    Toast.makeText(context, "Error connect to server please try again later.", Toast.LENGTH_SHORT).show();
                    catalog = new CatalogInfo();
                }else {
                    Toast.makeText(context, "Error content index is wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            // From here catalog is never null, so setCatalog below always runs any action queued
            // in CatalogState.
            if (catalog == null) {
                catalog = new CatalogInfo();
            }
            CatalogState.getInstance().setCatalog(catalog);

            if (catalog.getCountryCode() != null) {
                saveCountryCode(catalog.getCountryCode());
            }

            // The listener runs only after CatalogState holds both the list and the chosen
            // catalog, so it can read them at once.
            if (selectionListener != null) {
                selectionListener.onCatalogReady(showBar);
            }
        }

    }

    private void saveCountryCode(String defualtContryCode) {
    }
}
