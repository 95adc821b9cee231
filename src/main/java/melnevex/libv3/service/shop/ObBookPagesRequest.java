/*
 * Request typed to a BookPagesRequestResult, holding the single item code given at construction.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObBookPagesRequest extends ApiRequest<BookPagesRequestResult> {
	
    private String _itemCode;

    public ObBookPagesRequest(String platformCode, String appCode, String itemCode) {
	_itemCode = itemCode;
    }
}
