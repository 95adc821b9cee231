/*
 * Base for requests that act for a signed-in user: it keeps the caller's AuthorInfo, can swap it
 * for the current user's through refreshAuthore, and records the ETag settings it forwards to
 * BaseRequest.
 */
package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.d0.model.ClientMeService;

public abstract class AuthorizedRequest<T>
extends BaseRequest<T> {
    private AuthorInfo _author;
    private boolean enableEtag;
    private String mKeyMapEtag;

    public AuthorizedRequest(Class<T> responseClass, String iHatClientKey, AuthorInfo author) {
        this._author = author;
    }

    public AuthorInfo getAuthorInfo() {
        return _author;
    }

    /**
     * Replaces the stored author with the current user's; getAuthorInfo returns the new value from
     * then on.
     */
    public void refreshAuthore() {
        _author = ClientMeService.getInstance()
                .getUserManager().getCurrentUser().getAuthorInfo();
    }

    @Override
    protected void setEnableEtag(boolean enableEtag) {
        this.enableEtag = enableEtag;
        super.setEnableEtag(enableEtag);
    }

    @Override
    protected void setKeyMapEtag(String keyMapEtag) {
        this.mKeyMapEtag = keyMapEtag;
        super.setKeyMapEtag(keyMapEtag);
    }

    @Override
    protected void setRestAPIKey(String restAPIKey) {
        super.setRestAPIKey(restAPIKey);
    }
}
