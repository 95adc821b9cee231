/*
 * Request typed to a MetaMagazineIssueRequestResult, holding an item code with start and length.
 * TYPE_SHOP is offered to callers as a public int constant.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObMetaMagazineIssueRequest extends ApiRequest<MetaMagazineIssueRequestResult>{

    public static final int TYPE_SHOP = 2;

    private String _itemCode;
    private int _start;
    private int _length;

    public ObMetaMagazineIssueRequest(String platformCode, String appCode, String itemCode, int start, int length) {
	_start = start;
	_length = length;
	_itemCode = itemCode;
    }
}
