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
        if (authors != null && !authors.isEmpty() && authors.get(0) != null) {
            author = text(authors.get(0).getName());
            authorLink = text(authors.get(0).getLinkSortUrl());
        }
        if (info.getPublisher() != null) {
            publisherId = String.valueOf(info.getPublisher().getId());
            publisherText = text(info.getPublisher().getName());
            publisherLink = text(info.getPublisher().getLinkSortUrl());
        }
        if (info.getPrimaryCategory() != null) {
            categoryId = String.valueOf(info.getPrimaryCategory().getId());
            categoryName = text(info.getPrimaryCategory().getName());
            categoryLink = text(info.getPrimaryCategory().getLinkSortUrl());
        }
        if (info.getSecondaryCategory() != null) {
            subcategoryId = String.valueOf(info.getSecondaryCategory().getId());
            subcategoryName = text(info.getSecondaryCategory().getName());
        }
        free = info.getCoverPrice() <= 0;
    }
}
