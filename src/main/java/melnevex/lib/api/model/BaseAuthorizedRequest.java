/*
 * Same author handling as AuthorizedRequest, built on TypedRequest: the constructor stores the
 * AuthorInfo, and the ETag setters record their value before passing it up.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.ClientMeService;

public abstract class BaseAuthorizedRequest<T>
extends TypedRequest<T> {
    private AuthorInfo author;
    private boolean etagEnabled;
    private String keyMapEtag;

    public BaseAuthorizedRequest(Class<T> responseClass,
                                 String iHatClientKey,
                                 AuthorInfo author) {

        this.author = author;
    }

    public AuthorInfo getAuthorInfo() {

        return author;
    }


    /**
     * Fetches the current user's AuthorInfo through ClientMeService and replaces the stored one.
     */
    public void refreshAuthore() {
        author = ClientMeService.getInstance()
        .getUserManager().getCurrentUser().getAuthorInfo();
    }


    @Override
    protected void setEnableEtag(boolean enableEtag) {
        etagEnabled = enableEtag;
        super.setEnableEtag(enableEtag);
    }


    @Override
    protected void setKeyMapEtag(String keyMapEtag) {
        this.keyMapEtag = keyMapEtag;
        super.setKeyMapEtag(keyMapEtag);
    }
    
    
}
