/*
 * Authorized request for the catalog package list. The caller chooses whether ETags are enabled
 * and reset. The ETag is stored under the name catalog_etag, which differs from the
 * catalog_list_etag name used by the catalog requests.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.AuthorizedRequest;

public class CatalogPackageJsonRequest extends AuthorizedRequest<CatalogPackageCore> {

    private String appCode;

    public CatalogPackageJsonRequest(String itemUrl, boolean enableEtag, boolean resetETag) {
        super(CatalogPackageCore.class, itemUrl, null);
        mResetEtag = resetETag;
        setEnableEtag(enableEtag);
        setKeyMapEtag("catalog_etag");
    }
}
