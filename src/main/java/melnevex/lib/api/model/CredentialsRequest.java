package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

//response
public class CredentialsRequest extends BaseResponse<CredentialsResponse> {
}
