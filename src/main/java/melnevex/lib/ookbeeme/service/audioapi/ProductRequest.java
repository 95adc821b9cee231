/*
 * Declares a POST request type whose response type is BooleanValueResponse, built from three
 * strings and an app id.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.PostRequest;

public class ProductRequest extends PostRequest<BooleanValueResponse> {

    public ProductRequest(String ignored, String second, String third, int appId) {
    }

}
