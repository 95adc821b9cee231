/*
 * Response envelope from BaseResponse carrying a BookListData payload.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class BookListResponse extends BaseResponse<BookListData> {

}
