/*
 * Authorized, ETag-enabled request for a catalog. The URL constructor builds a per-user cache key,
 * reads the cached JSON under it and parses it into a CatalogCore, ignoring any parse error. It
 * then sets mResetEtag to true. The id constructor records a numeric id and skips the cache read.
 * Both constructors keep the ETag under catalog_list_etag.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorizedRequest;

public class CatalogJsonRequest extends AuthorizedRequest<CatalogCore> {
    private int _id;
    private String _itemUrl;

    private String keyCache="";

    public CatalogJsonRequest(String itemUrl, boolean resetETag) {
        super(CatalogCore.class, itemUrl, null);
        mResetEtag = resetETag;
        this._itemUrl = itemUrl;
        // read data from cache
        Gson jsonConverter = new Gson();
        // getKeyCache is called here after _itemUrl is set, so the key is built from the item URL.
        String cacheValue = getStringFromSharedPreference(getKeyCache(), null);
        try {
            // Parsing is wrapped so that a malformed cache entry is swallowed rather than thrown
            // from the constructor.
            jsonConverter.fromJson(cacheValue, CatalogCore.class);
        } catch (Exception ex) {}
        mResetEtag = true;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    /**
     * The key is the item URL, or getUrl() plus _id when there is no URL, followed by the user id
     * when logged in or -1 when not. For example, URL c with user id 9 gives c9, and logged out it
     * gives c-1. The result is also stored in keyCache.
     */
    private String getKeyCache(){
        if (ClientMeService.getInstance().getSession().isLoggedIn())
        {
            // refreshAuthore is called only on the logged-in branch, before the user id is read.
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
                keyCache = getUrl()+_id+"-1";
            }

        }
        return keyCache;
    }

    public CatalogJsonRequest(String itemUrl, int id) {
        super(CatalogCore.class, itemUrl, null);
        _id = id;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

}
