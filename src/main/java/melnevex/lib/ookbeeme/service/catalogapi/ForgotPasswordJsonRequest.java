/*
 * Typed request whose response type is SuccessResponse. Its constructor takes a type string.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.TypedRequest;

public class ForgotPasswordJsonRequest extends TypedRequest<SuccessResponse>{

	/**
	 * create a request forgot password
	 */
	public ForgotPasswordJsonRequest(String type)
	{

	}
}
