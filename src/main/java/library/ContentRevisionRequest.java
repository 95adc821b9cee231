/*
 * Request whose reply is read as ContentRevisionResponse, one revision number.
 */
package library;

import melnevex.lib.network.model.BaseRequest;

public class ContentRevisionRequest extends BaseRequest<ContentRevisionResponse> {
    public ContentRevisionRequest(String libraryId) {
    }
}
