/*
 * Builds an ETag-enabled request for the banner list. The constructor reads the banner JSON cached
 * in shared preferences under keyCache. From that it decides whether the stored ETag, named by
 * etagName, must be reset.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.api.model.BaseJsonRequest;
import melnevex.lib.d0.model.BaseResponse;

public class BannerJsonRequest extends BaseJsonRequest<BannerCore> {

    private String mEtagName;
    private String mKeyCache;

    private FixNonResponseListener mListener;

    public void setListener(FixNonResponseListener listener) {
        this.mListener = listener;
    }

    public BannerJsonRequest(String url, String keyCache, String etagName, boolean resetEtag) {
        setUrl(url);
        this.mResetEtag = resetEtag;
        this.mKeyCache = keyCache;
        this.mEtagName = etagName;
        BaseResponse<ListBanner> response = null;
        // Gson returns null for a null string, so when nothing is cached under the key, response
        // is null.
        String cacheValue = getStringFromSharedPreference(mKeyCache, null);
        Gson jsonConverter = new Gson();
        response = jsonConverter.fromJson(cacheValue, BannerCore.class);
        // Forces an ETag reset even if resetEtag was false. This happens when the cache is
        // missing, has no data, or holds a list of zero banners; for example, a cached response
        // whose list is empty gives size 0 and a reset.
        if (response == null || response.getData() == null || response.getData().getList().size() == 0) {
            mResetEtag = true;
        }

        setEnableEtag(true);
        setKeyMapEtag(mEtagName);
    }

    /**
     * Callback type for passing a parsed BannerCore to a caller. setListener stores it in
     * mListener.
     */
    public interface FixNonResponseListener {
        void onSuccessBannerCore(BannerCore core);
    }
}
