package melnevex.lib.legacy.shop.data;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply to an item URL lookup: the item's URL.
 */
public class ItemUrlResult extends BaseResponse<String> {
}
