/*
 * Declares a BaseRequest whose typed response is MetaMagazineCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.network.model.BaseRequest;

public class MetaMagazineJsonRequest extends BaseRequest<MetaMagazineCore> {

    public MetaMagazineJsonRequest(final String url) {
    }
}
