/*
 * Response envelope with a SuccessResponse payload; UploadKeyRequest fills one by hand.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class DataResponse extends BaseResponse<SuccessResponse> {
}
