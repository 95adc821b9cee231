/*
 * Response envelope from BaseResponse whose payload type is Product.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class ProductResponse extends BaseResponse<Product> {

}
