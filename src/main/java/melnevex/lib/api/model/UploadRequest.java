/*
 * Upload request typed to an UploadUrlRequest response, built from a client key and secret.
 */
package melnevex.lib.api.model;

import melnevex.lib.api.client.BaseUploadRequest;

public class UploadRequest extends BaseUploadRequest<UploadUrlRequest> {

    public UploadRequest(String iHatClientKey, String iHatClientSecret) {
    }
}
