/*
 * Authorized request whose response is read as a StatusRequest.
 */
package melnevex.lib.api.model;

public class SimpleRequest extends AuthorizedRequest<StatusRequest> {
    public SimpleRequest(String url, AuthorInfo authorInfo) {
        super(StatusRequest.class, url, authorInfo);
    }
}
