/*
 * Response wrapper whose payload type is CategoryWidgetList, giving the category widget tree a
 * concrete class to parse into.
 */
package melnevex.libv3.servicev4.shop.category;

import melnevex.lib.d0.model.BaseResponse;

public class CategoryRequestResult extends BaseResponse<CategoryWidgetList> {
}
