/*
 * Response wrapper carrying one Badge payload through BaseResponse.
 */
package melnevex.lib.data.model.badge;

import melnevex.lib.d0.model.BaseResponse;

public class BadgeList extends BaseResponse<Badge> {
}
