package melnevex.libv3.servicev4.shop.detail.book.model;

import melnevex.libv3.servicev4.shop.detail.DetailPerson;

/**
 * An author of a book, with the link of the list of the author's books.
 */
public class BookDetailAuthor extends DetailPerson {
}
