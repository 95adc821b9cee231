package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the book, magazine and audio detail calls: the catalog item as data.
 */
public class MagazineDetailCore extends BaseResponse<MagazineInfo> {
}
