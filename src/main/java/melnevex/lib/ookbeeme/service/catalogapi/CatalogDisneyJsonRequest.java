/*
 * Authorized, ETag-enabled request for the Disney catalog. The URL constructor builds a per-user
 * cache key, reads the cached JSON under it and parses it into a CatalogCore, ignoring any parse
 * error. It then sets mResetEtag to true. The id constructor records a numeric id and skips the
 * cache read. Both constructors store the ETag under the name catalog_list_etag.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorizedRequest;

public class CatalogDisneyJsonRequest extends AuthorizedRequest<CatalogDisneyCore> {
    private int _id;
    private String _itemUrl;

    private String keyCache="";

    public CatalogDisneyJsonRequest(String itemUrl, boolean resetETag) {
        super(CatalogDisneyCore.class, itemUrl, null);
        mResetEtag = resetETag;
        this._itemUrl = itemUrl;
        // read data from cache
        Gson jsonConverter = new Gson();
        String cacheValue = getStringFromSharedPreference(getKeyCache(), null);
        try {
            // Any exception from parsing bad cached text is caught, so a corrupt cache entry never
            // makes the constructor throw.
            jsonConverter.fromJson(cacheValue, CatalogCore.class);
        } catch (Exception ex) {}
        mResetEtag = true;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    /**
     * Builds the key from the item URL, or from getUrl() plus _id when no URL is set. A logged-in
     * user's id is appended; otherwise -1 is appended. For example, URL u and user id 42 give u42,
     * and the same URL logged out gives u-1. The key is also kept in keyCache.
     */
    private String getKeyCache(){
        if (ClientMeService.getInstance().getSession().isLoggedIn())
        {
            // refreshAuthore runs only on the logged-in branch, before the profile's user id is
            // read.
            refreshAuthore();
            if (_itemUrl!=null) {
                keyCache = _itemUrl + ClientMeService.getInstance().getSession().getAccount().getProfile().getUserId();
            }
            else
            {
                keyCache = getUrl() + _id + ClientMeService.getInstance().getSession().getAccount().getProfile().getUserId();
            }

        }
        else
        {
            if (_itemUrl!=null) {
                keyCache = _itemUrl+"-1";
            }
            else
                {
                // With no item URL and _id 7, a logged-out key is getUrl() followed by 7-1.
                keyCache = getUrl()+_id+"-1";
            }

        }
        return keyCache;
    }

    public CatalogDisneyJsonRequest(String itemUrl, int id) {
        super(CatalogDisneyCore.class, itemUrl, null);
        _id = id;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

}
