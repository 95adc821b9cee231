/*
 * Declares an authorized request typed to RedeemResultList that carries product, channel and
 * payment codes; a second constructor also takes a SpecialCodeDialog and a reference code.
 */
package melnevex.lib.d0.c.o0.redeem;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;
import melnevex.lib.api.client.SpecialCodeDialog;

public class PaymentRequest extends AuthorizedRequest<RedeemResultList> {

	private String productCode;
	private String channelCode;
	private String paymentCode;
	private SpecialCodeDialog paymentMethod;
	private String referenceCode;

	/**
	 * Leaves paymentMethod and referenceCode null.
	 */
	public PaymentRequest(String cakeRestAPIKey, AuthorInfo feedConfig, String productCode, String channelCode,
			String paymentCode) {
		super(RedeemResultList.class, cakeRestAPIKey, feedConfig);
		this.productCode = productCode;
		this.channelCode = channelCode;
		this.paymentCode = paymentCode;
	}

	/**
	 * Sets all five fields; the argument order puts paymentMethod before channelCode, unlike the
	 * shorter constructor.
	 */
	public PaymentRequest(String cakeRestAPIKey, AuthorInfo feedConfig, String productCode, SpecialCodeDialog paymentMethod,
			String channelCode, String paymentCode, String referenceCode) {
		super(RedeemResultList.class, cakeRestAPIKey, feedConfig);
		this.productCode = productCode;
		this.paymentMethod = paymentMethod;
		this.channelCode = channelCode;
		this.paymentCode = paymentCode;
		this.referenceCode = referenceCode;

	}

}
