/*
 * Declares a GET request type whose response type is ProductResponse.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.GetRequest;

public class ProductListRequest extends GetRequest<ProductResponse> {

    public ProductListRequest(String token) {
    }
}
