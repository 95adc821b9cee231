package melnevex.lib.data.model.book.content;

import melnevex.lib.api.model.FileInfoList;
import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply listing an issue's content files (page and asset files with their download URLs), under
 * data.items.
 */
public class IssueListResult extends BaseResponse<FileInfoList> {
}
