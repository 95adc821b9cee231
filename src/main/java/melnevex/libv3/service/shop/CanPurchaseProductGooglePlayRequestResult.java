/*
 * Fixes BaseResponse's payload type to CanPurchaseProductGooglePlayInfo and adds no members.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.d0.model.BaseResponse;

public class CanPurchaseProductGooglePlayRequestResult extends BaseResponse<CanPurchaseProductGooglePlayInfo> {

}
