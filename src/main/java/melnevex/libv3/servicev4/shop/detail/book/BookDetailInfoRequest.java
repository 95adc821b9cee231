/*
 * Request type whose response parameter is BookDetailInfoResult; adds nothing to BaseRequest.
 */
package melnevex.libv3.servicev4.shop.detail.book;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;

public class BookDetailInfoRequest extends BaseRequest<BookDetailInfoResult> {
}
