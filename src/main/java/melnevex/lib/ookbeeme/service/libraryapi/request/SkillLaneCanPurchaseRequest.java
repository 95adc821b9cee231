/*
 * Declares a request type tied to ValueBooleanCore that passes an app key and a course id to
 * BaseRequest's two-argument constructor.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class SkillLaneCanPurchaseRequest extends BaseRequest<ValueBooleanCore> {
    public SkillLaneCanPurchaseRequest(String appKey, String courseId) {
        super(appKey, courseId);
    }
}
