package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The shop v4 detail of a book, under "data".
 */
public class BookDetailInfoResult extends BaseResponse<BookDetailInfo> {
}
