/*
 * Response envelope from BaseResponse whose payload type is BookItem.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class BookItemResponse extends BaseResponse<BookItem> {
}
