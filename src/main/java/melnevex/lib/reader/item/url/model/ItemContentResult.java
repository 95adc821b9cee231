package melnevex.lib.reader.item.url.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply to the item URL request: the URL of the item's content, as data.
 */
public class ItemContentResult extends BaseResponse<String> {
}
