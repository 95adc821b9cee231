/*
 * Authorized request typed to Boolean; the constructor passes its arguments straight to
 * AuthorizedRequest.
 */
package melnevex.lib.api.model;

public class BooleanRequest extends AuthorizedRequest<Boolean> {
    public BooleanRequest(Class<Boolean> responseClass, String iHatClientKey, AuthorInfo author) {
        super(responseClass, iHatClientKey, author);
    }
}
