/*
 * Binds the generic BaseResponse to ListMetaBookInfo, and serves as the response type of
 * MetaBookJsonRequest.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.d0.model.BaseResponse;

public class MetaBookCore extends BaseResponse<ListMetaBookInfo> {

    public MetaBookCore() {
    }
}
