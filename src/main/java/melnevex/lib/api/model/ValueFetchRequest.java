/*
 * Authorized request typed to a ValueRequest response, passing its key and author up.
 */
package melnevex.lib.api.model;

public class ValueFetchRequest
extends AuthorizedRequest<ValueRequest> {
    public ValueFetchRequest(String restApiKey, AuthorInfo author) {
        super(ValueRequest.class, restApiKey, author);
    }
}
