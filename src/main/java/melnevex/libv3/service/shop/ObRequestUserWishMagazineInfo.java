/*
 * Request typed to a GetUserWishMagazineInfoResult, holding the paging start and length taken from
 * its constructor arguments.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObRequestUserWishMagazineInfo extends ApiRequest<GetUserWishMagazineInfoResult> {

    private int _start;
    private int _length;

    public ObRequestUserWishMagazineInfo(String platformCode, String appCode, int start, int length, String sortid, int sorttype, boolean useJWTToken) {
	_start = start;
	_length = length;
    }
}
