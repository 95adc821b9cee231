/*
 * Request typed to an ItemChatRequestResult, holding the item code, the paging start and length,
 * an int type and the app code. The constructor takes type as its last argument.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObItemChatRequest  extends ApiRequest<ItemChatRequestResult>{
    private int _type;
    private String _itemCode;
    private int _start;
    private int _length;
    private String _appCode;

    public ObItemChatRequest(String platformCode, String appCode, String itemCode, int start, int length, int type) {
	_start = start;
	_length = length;
	_itemCode = itemCode;
	_type = type;
	_appCode = appCode;
    }
}
