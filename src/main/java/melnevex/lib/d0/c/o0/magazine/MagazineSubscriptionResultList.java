/*
 * Binds BaseResponse to MagazineSubscription as its payload type, adding nothing.
 */
package melnevex.lib.d0.c.o0.magazine;

import melnevex.lib.d0.model.BaseResponse;

public class MagazineSubscriptionResultList extends BaseResponse<MagazineSubscription> {

}
