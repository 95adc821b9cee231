package library;

import api.BaseRequest;

/**
 * Request whose reply is parsed as a ContentRevisionResponse.
 */
public class ContentRevisionRequest extends BaseRequest<ContentRevisionResponse> {
    public ContentRevisionRequest(String libraryId) {
    }
}
