package melnevex.libv3.catalog.detail.dialog;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailAuthor;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;

/** The detail of a book, as a dialog. */
public class BookDetailDialog extends ContentDetailDialog {

    private BookDetailInfo info;

    public BookDetailDialog() {
        super(false);
    }

    public BookDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title, BookDetailInfo info) {
        this(activity, contentType, code, title, info, false);
    }

    protected BookDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                               BookDetailInfo info, boolean fullScreen) {
        super(activity, contentType, code, title, fullScreen);
        this.info = info;
    }

    @Override
    protected String getCoverUrl() {
        return info == null ? null : info.getCoverImageUrl();
    }

    @Override
    protected String getSubtitle() {
        if (info == null) {
            return "";
        }
        StringBuilder authors = new StringBuilder();
        if (info.getAuthors() != null) {
            for (BookDetailAuthor author : info.getAuthors()) {
                if (authors.length() > 0) {
                    authors.append(", ");
                }
                authors.append(author.getName());
            }
        }
        return join(authors.toString(), info.getPublisher() == null ? null : info.getPublisher().getName());
    }

    @Override
    protected String getDescription() {
        return "";
    }
}
