/*
 * Request typed to a MetaBookRequestResult, holding an item code with start and length.
 * TYPE_CATEGORYCODE is offered to callers as a public constant.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObMetaBookRequest extends ApiRequest<MetaBookRequestResult>{
    
    public static final String TYPE_CATEGORYCODE = "_All";

    private String _itemCode;
    private int _start;
    private int _length;

    public ObMetaBookRequest(String platformCode, String appCode, String itemCode, int start, int length) {
	_start = start;
	_length = length;
	_itemCode = itemCode;
    }
}
