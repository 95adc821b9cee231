/*
 * Request typed to an ObIsUerWishRequestResult, holding an item code and an int type.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObRequestIsUserWishInfo extends ApiRequest<ObIsUerWishRequestResult>{
    private String _code;
    private int _type;

    public ObRequestIsUserWishInfo(String platformCode, String appCode, String code, int type, boolean useJWTToken) {
	_code = code;
	_type = type;
    }
}
