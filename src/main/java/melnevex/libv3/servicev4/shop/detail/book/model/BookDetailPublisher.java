package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.libv3.servicev4.shop.detail.DetailPerson;

/**
 * The publisher of a book, with the link of the list of its books.
 */
public class BookDetailPublisher extends DetailPerson {
}
