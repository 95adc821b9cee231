/*
 * Builds a book's rows in this order: authors joined with commas, publisher name, then the primary
 * and secondary category names joined. A null info adds no rows.
 */
package melnevex.libv3.screen.shop.product.detail.publication.info.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/** A book's information rows: authors, publisher and categories. */
public class BookInfoModel extends DetailInfoModel {

    private final BookDetailInfo info;

    public BookInfoModel(BookDetailInfo info) {
        this.info = info;
    }

    @Override
    protected void addRows(Context context, List<Row> rows) {
        if (info == null) {
            return;
        }
        // The author row is added for any non-null list, even an empty one. join then returns an
        // empty string, and getRows hides that row.
        if (info.getAuthors() != null) {
            List<String> names = new ArrayList<>();
            for (BookDetailAuthor author : info.getAuthors()) {
                names.add(author.getName());
            }
            rows.add(new Row(context.getString(R.string.browseAuthor), join(names)));
        }
        if (info.getPublisher() != null) {
            rows.add(new Row(context.getString(R.string.section_publisher), info.getPublisher().getName()));
        }
        List<String> categories = new ArrayList<>();
        if (info.getPrimaryCategory() != null) {
            categories.add(info.getPrimaryCategory().getName());
        }
        if (info.getSecondaryCategory() != null) {
            categories.add(info.getSecondaryCategory().getName());
        }
        // The category row is always added. If both categories are null, join gives an empty
        // string and getRows hides it. For example, Fiction and Thriller become "Fiction,
        // Thriller".
        rows.add(new Row(context.getString(R.string.categoryTxt), join(categories)));
    }
}
