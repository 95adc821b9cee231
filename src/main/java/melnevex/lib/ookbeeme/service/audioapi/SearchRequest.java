/*
 * Declares a POST request type whose response type is AudioInfoResponse, built from sort, link,
 * token, page-size and paid-content arguments.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.PostRequest;

public class SearchRequest extends PostRequest<AudioInfoResponse> {

    public SearchRequest(String sortValue, String linkUrl, String token, int pageSize, boolean paidContent) {
    }

}
