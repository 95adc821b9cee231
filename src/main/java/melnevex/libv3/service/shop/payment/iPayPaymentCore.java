package melnevex.libv3.service.shop.payment;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response type whose payload is an `iPayPaymentInfo`, supplied through the `BaseResponse`
 * generic.
 */
public class iPayPaymentCore extends BaseResponse<iPayPaymentInfo> {

}
