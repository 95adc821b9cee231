/*
 * Request typed to a ListBookRelateResult, holding a book code and paging values. The constructor
 * takes start before length.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObDetailBookRelatedRequest extends ApiRequest<ListBookRelateResult> {
    private String mBookCode;
    private int mLength;
    private int mStart;

    public ObDetailBookRelatedRequest(String platformCode, String appCode, String mBookCode, int mStart, int mLength) {
	this.mStart = mStart;
	this.mLength = mLength;
	this.mBookCode = mBookCode;
    }
}
