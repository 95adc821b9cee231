/*
 * Request typed to a WidgetRequestResult, holding the id given at construction.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class ObGetWidgetByID extends ApiRequest<WidgetRequestResult>{
	
	private String _id;
	
	public ObGetWidgetByID(String platformCode, String appCode, String id, boolean useJWTToken) {
		_id = id;
	}
}
