package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * BaseResponse wrapper whose payload type is DownloadFile.
 */
public class FileList extends BaseResponse<DownloadFile> {
}
