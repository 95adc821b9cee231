/*
 * Declares a POST request type whose response type is SuccessResponse; it keeps the search keyword
 * in a private field.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.PostRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class KeywordRequest extends PostRequest<SuccessResponse> {

    private String keyword;
    
    public KeywordRequest(String keyword, String datetime, String model, String os, int userId) {
        this.keyword = keyword;
    }


}
