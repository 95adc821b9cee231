/*
 * Request typed to yield a WidgetListRequestResult, holding the code passed to its constructor.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.api.model.ApiRequest;

public class GetWidgetBackIssueMagazine extends ApiRequest<WidgetListRequestResult>{
	
	private String _code;
	
	public GetWidgetBackIssueMagazine(String platformCode, String appCode, String code) {
		_code = code;
	}
}
