package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response whose payload type is SettingsRequest.
 */
public class SignUpRequest extends BaseResponse<SettingsRequest> {

    public SignUpRequest(String username, String password, String id) {
    }
}
