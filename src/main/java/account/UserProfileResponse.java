/*
 * BaseResponse whose payload is a UserProfile.
 */
package account;

import melnevex.lib.d0.model.BaseResponse;

public class UserProfileResponse extends BaseResponse<UserProfile> {
}
