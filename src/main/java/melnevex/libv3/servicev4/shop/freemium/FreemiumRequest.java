/*
 * Declares a request whose response is parsed as FreemiumRequestResult.
 */
package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.network.model.BaseRequest;

public class FreemiumRequest extends BaseRequest<FreemiumRequestResult> {
}
