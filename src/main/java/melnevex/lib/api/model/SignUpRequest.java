package melnevex.lib.api.model;

import melnevex.lib.api.client.ApiResult;

/**
 * ApiResult whose payload type is SettingsRequest.
 */
public class SignUpRequest extends ApiResult<SettingsRequest> {

    public SignUpRequest(String username, String password, String id) {
    }
}
