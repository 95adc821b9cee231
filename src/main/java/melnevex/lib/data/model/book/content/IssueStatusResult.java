package melnevex.lib.data.model.book.content;

import melnevex.lib.api.model.FileInfoList;
import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply to the EPUB download request of an issue: the issue's files under data.items.
 */
public class IssueStatusResult extends BaseResponse<FileInfoList> {
}
