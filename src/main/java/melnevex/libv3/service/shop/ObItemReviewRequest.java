/*
 * Request typed to an ItemReviewRequestResult, holding the item code, the paging start and length,
 * and an int type, which the constructor takes last.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObItemReviewRequest extends ApiRequest<ItemReviewRequestResult>{
    private int _type;
    private String _itemCode;
    private int _start;
    private int _length;

    public ObItemReviewRequest(String platformCode, String appCode, String itemCode, int start, int length, int type) {
	_start = start;
	_length = length;
	_itemCode = itemCode;
	_type = type;
    }
}
