/*
 * A thin dialog over ContentDetailDialog. Each constructor that takes data passes the content
 * type, code, title and full-screen flag up to the base, then hands the book detail info on
 * through setBookInfo. The no-argument form passes only false.
 */
package melnevex.libv3.catalog.detail.dialog;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/** The detail of a book, as a dialog. */
public class BookDetailDialog extends ContentDetailDialog {

    public BookDetailDialog() {
        super(false);
    }

    public BookDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title, BookDetailInfo info) {
        this(activity, contentType, code, title, info, false);
    }

    protected BookDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                               BookDetailInfo info, boolean fullScreen) {
        super(activity, contentType, code, title, fullScreen);
        setBookInfo(info);
    }
}
