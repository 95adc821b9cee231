/*
 * Response envelope from BaseResponse whose payload type is BooleanValue.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class BooleanValueResponse extends BaseResponse<BooleanValue> {

}
