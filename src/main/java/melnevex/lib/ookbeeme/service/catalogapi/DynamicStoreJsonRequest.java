/*
 * Request that targets the given URL and parses its response as DynamicStoreCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.BaseJsonRequest;

public class DynamicStoreJsonRequest extends BaseJsonRequest<DynamicStoreCore> {

    public DynamicStoreJsonRequest(String itemUrl) {
        setUrl(itemUrl);
    }
}
