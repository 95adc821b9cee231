/*
 * Parameterless request whose reply is read as UserProfileResponse.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class UserProfileRequest extends BaseRequest<UserProfileResponse> {
}
