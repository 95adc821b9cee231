/*
 * A BaseResponse specialized to SubCategoryItem entries, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class SubCategoryItemResponse extends BaseResponse<SubCategoryItem> {
}
