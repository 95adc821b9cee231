/*
 * Request typed to a MetaBookRequestResult, holding a search keyword with start and length, which
 * the constructor takes start first.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObSearchMetaBookInfoRequest extends ApiRequest<MetaBookRequestResult>{

    private String _keyword;
    private int _start;
    private int _length;

    public ObSearchMetaBookInfoRequest(String platformCode, String appCode, String keyword, int start, int length) {
	_start = start;
	_length = length;
	_keyword = keyword;
    }

}
