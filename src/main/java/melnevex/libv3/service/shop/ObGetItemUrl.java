/*
 * Request typed to the ItemUrlResult from melnevex.lib.legacy.shop.data, holding an int item type
 * and an item code.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;
import melnevex.lib.legacy.shop.data.ItemUrlResult;

public class ObGetItemUrl extends ApiRequest<ItemUrlResult>{
	private int _itemType;
	private String _itemCode;
	
	public ObGetItemUrl(String platformCode, String appCode, int itemType, String itemCode) {
		_itemType = itemType;
		_itemCode = itemCode;
	}
}
