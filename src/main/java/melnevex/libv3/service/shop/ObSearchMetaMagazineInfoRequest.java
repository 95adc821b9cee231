/*
 * Request typed to a MetaMagazineRequestResult, holding a search keyword with start and length.
 * Unlike the plain search requests, its constructor takes start first.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObSearchMetaMagazineInfoRequest extends ApiRequest<MetaMagazineRequestResult> {

    private String _keyword;
    private int _start;
    private int _length;
	
    public ObSearchMetaMagazineInfoRequest(String platformCode, String appCode, String keyword, int start, int length) {
	_start = start;
	_length = length;
	_keyword = keyword;
    }

}
