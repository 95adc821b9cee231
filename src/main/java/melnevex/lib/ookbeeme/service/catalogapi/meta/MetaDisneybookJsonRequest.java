/*
 * Declares a BaseRequest whose typed response is MetaDisneybookCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.network.model.BaseRequest;

public class MetaDisneybookJsonRequest extends BaseRequest<MetaDisneybookCore> {

    public MetaDisneybookJsonRequest(final String url) {
    }
}
