/*
 * Request that targets the given URL and parses its response as DynamicImageCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.BaseJsonRequest;

public class DynamicImageJsonRequest extends BaseJsonRequest<DynamicImageCore> {

    public DynamicImageJsonRequest(String itemUrl) {
        setUrl(itemUrl);
    }
}
