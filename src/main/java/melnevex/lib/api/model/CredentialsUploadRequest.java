/*
 * Upload request whose response type is CredentialsRequest; its constructor takes a client key and
 * secret.
 */
package melnevex.lib.api.model;

import melnevex.lib.api.client.BaseUploadRequest;

public class CredentialsUploadRequest extends BaseUploadRequest<CredentialsRequest> {
    public CredentialsUploadRequest(String iHatClientKey, String iHatClientSecret) {
    }
}
