package melnevex.lib.data.model.customer.preview;

import melnevex.lib.api.model.FileInfoList;
import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply listing the preview files of a magazine issue (file ids and URLs) under data.items.
 */
public class MagazineContentResult extends BaseResponse<FileInfoList> {
}
