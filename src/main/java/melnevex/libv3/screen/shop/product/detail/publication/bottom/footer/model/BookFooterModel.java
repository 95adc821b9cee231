/*
 * Gives the review form a book's code as the review key and its name as the default review title.
 */
package melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.model;

import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/** A book is reviewed under its book code. */
public class BookFooterModel extends DetailFooterModel {

    private final BookDetailInfo info;

    public BookFooterModel(BookDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getItemCode() {
        // A null info gives a null code, which makes the footer hide its form.
        return info != null ? info.getCode() : null;
    }

    @Override
    public String getTitle() {
        return info != null ? info.getName() : null;
    }
}
