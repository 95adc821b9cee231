package account;

import api.BaseRequest;

/**
 * Request whose reply is parsed as a UserProfileResponse.
 */
public class UserProfileRequest extends BaseRequest<UserProfileResponse> {
}
