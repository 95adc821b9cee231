/*
 * Fills the shared detail header from a book's detail response: code, head code, name, cover and
 * price. It also takes the first author and the publisher and categories through
 * setPublisherAndCategories.
 */
package melnevex.libv3.screen.shop.product.detail.publication.header.model;

import java.util.List;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/** The header of a book. */
public class BookHeaderModel extends HeaderDetailModel {

    public BookHeaderModel(BookDetailInfo info) {
        data = info;
        if (info == null) {
            return;
        }
        issueCode = text(info.getCode());
        headCode = text(info.getHeadCode());
        issueName = text(info.getName());
        coverUrl = text(info.getCoverImageUrl());
        originalPrice = price(info.getCoverPrice(), info.getCoverPriceCurrency());
        List<BookDetailAuthor> authors = info.getAuthors();
        // Only the first author is used; an empty list or a null first entry leaves the author and
        // link as "".
        if (authors != null && !authors.isEmpty() && authors.get(0) != null) {
            author = text(authors.get(0).getName());
            authorLink = text(authors.get(0).getLinkSortUrl());
        }
        setPublisherAndCategories(info.getPublisher(), info.getPrimaryCategory(), info.getSecondaryCategory());
        // A cover price of 0 or less marks the book free, the same threshold at which price()
        // shows "-".
        free = info.getCoverPrice() <= 0;
    }
}
