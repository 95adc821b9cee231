/*
 * Declares an empty request type tied to SuccessResponse that adds no members.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class SkillLanePurchaseFreeRequest extends BaseRequest<SuccessResponse> {
}
