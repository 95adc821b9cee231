/*
 * Generic request whose result type T is picked by the caller. The constructor stores the Class
 * that was passed in.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObGetWidgetV2<T> extends ApiRequest<T> {

    private Class<T> clazz;

    public ObGetWidgetV2(String platformCode, Class clazz, String appCode, boolean useJWTToken) {
	this.clazz = clazz;
    }
    
}
