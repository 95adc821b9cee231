package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.libv3.servicev4.shop.detail.DetailCategory;

/**
 * The sub-category of a book, with the link of the list of its books.
 */
public class BookDetailSecondaryCategory extends DetailCategory {
}
