/*
 * Request type whose response parses into CrossSaleCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.BaseJsonRequest;

public class CrossSaleRequest extends BaseJsonRequest<CrossSaleCore> {

    public CrossSaleRequest(String itemUrl) {
    }
}
