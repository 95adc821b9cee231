/*
 * Binds the generic BaseResponse to ListMetaDisneybookInfo, and serves as the response type of
 * MetaDisneybookJsonRequest.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.d0.model.BaseResponse;

public class MetaDisneybookCore extends BaseResponse<ListMetaDisneybookInfo> {

    public MetaDisneybookCore() {
    }
}
