package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.libv3.servicev4.shop.detail.DetailCategory;

/**
 * The main category of a book, with the link of the list of its books.
 */
public class BookDetailPrimaryCategory extends DetailCategory {
}
