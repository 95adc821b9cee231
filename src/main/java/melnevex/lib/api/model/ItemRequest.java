/*
 * BaseResponse wrapper whose payload is a MagazineSubscriptionResult.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResult;

public class ItemRequest extends BaseResponse<MagazineSubscriptionResult> {
}
