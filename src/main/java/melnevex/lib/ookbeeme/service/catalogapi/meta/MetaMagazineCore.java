/*
 * Binds the generic BaseResponse to ListMetaMagazineInfo, and serves as the response type of
 * MetaMagazineJsonRequest.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.d0.model.BaseResponse;

public class MetaMagazineCore extends BaseResponse<ListMetaMagazineInfo> {
    public MetaMagazineCore() {
    }
}
