/*
 * Request typed to an ItemRatingRequestResult, holding an int type and an item code.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObItemRatingRequest extends ApiRequest<ItemRatingRequestResult> {
	private int type;
	private String _itemCode;
	
	public ObItemRatingRequest(String platformCode, String appCode, int type, String itemCode) {
		this.type = type;
		_itemCode = itemCode;
	}

}
