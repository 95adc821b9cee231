/*
 * Response type whose BaseResponse payload is a FileInfoList.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.api.model.FileInfoList;

public class PreviewCore extends BaseResponse<FileInfoList> {

}
