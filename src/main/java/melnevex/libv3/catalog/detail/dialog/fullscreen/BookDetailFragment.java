/*
 * Offers the book detail through BookDetailDialog's six-argument constructor: the activity,
 * content type, code, title and BookDetailInfo pass through unchanged, and true is added as the
 * last argument.
 */
package melnevex.libv3.catalog.detail.dialog.fullscreen;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.catalog.detail.dialog.BookDetailDialog;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/** The same detail as BookDetailDialog, over the whole screen. */
public class BookDetailFragment extends BookDetailDialog {

    public BookDetailFragment(FragmentActivity activity, ContentType contentType, String code, String title, BookDetailInfo info) {
        super(activity, contentType, code, title, info, true);
    }
}
