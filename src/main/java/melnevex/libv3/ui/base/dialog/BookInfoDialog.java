package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import common.util.callback.Callbacks;
import melnevex.lib.AppEnvironment;
import melnevex.lib.BaseViewerController;
import melnevex.lib.data.MagazineIssueInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.magazine.ViewerFactory;
import melnevex.libv3.service.shop.BookInfo;

/**
 * Opens one book, magazine or newspaper issue in the reader and stays up, as a "loading" dialog,
 * until the reader is open or the load ends. A shop book or a catalog issue opens as a sample;
 * a library item opens as it is (whole, or as a sample in sample mode). Mature content is shown
 * only when the settings allow it and the reader confirms the warning. Sample mode and select
 * mode (an item picked from the catalog, not from the library) open the item as a sample. The
 * format is the one the item was downloaded in, else PDF where the item has it, else EPUB.
 */
public class BookInfoDialog extends LoadingDialog {

    private final Activity activity;
    private BookInfo book;
    private int contentType = ContentType.BOOK.getIntValue();
    private boolean sampleMode;
    private boolean selectMode;

    public BookInfoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** A dialog for one shop book, opened as a sample by show(FragmentManager, String). */
    public BookInfoDialog(FragmentActivity activity, BookInfo book, FragmentManager fragmentManager, int contentType) {
        this(activity);
        this.book = book;
        this.contentType = contentType;
    }

    public void setSampleMode(boolean sampleMode) {
        this.sampleMode = sampleMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /** Opens the book given to the constructor. */
    public void show(FragmentManager fragmentManager, String tag) {
        if (book != null) {
            show(activity, book, book.isMatureContent());
        }
    }

    public void show(Activity activity, BookInfo book, boolean matureContent) {
        if (book != null) {
            show(activity, toLibraryInfo(book), matureContent);
        }
    }

    public void show(Activity activity, MagazineIssueInfo issue, boolean matureContent) {
        if (issue != null) {
            show(activity, toLibraryInfo(issue), matureContent);
        }
    }

    public void show(final Activity activity, final UserLibraryInfo info, boolean matureContent) {
        if (info == null || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        if (!matureContent) {
            chooseFormat((FragmentActivity) activity, info);
            return;
        }
        if (!ConfigChecker.canShowMatureContent(activity)) {
            Toast.makeText(activity, R.string.mature_content_hidden, Toast.LENGTH_LONG).show();
            return;
        }
        DialogHelper.getInstance().showMatureContentDialog(activity, new Callbacks.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean confirmed) {
                chooseFormat((FragmentActivity) activity, info);
            }
        });
    }

    private void chooseFormat(FragmentActivity activity, UserLibraryInfo info) {
        ContentType2 active = info.getActiveFormat();
        if (active != ContentType2.NONE) {
            launch(activity, info, active);
        } else if (info.isPDFFormat() || !info.isEpubFormat()) {
            launch(activity, info, ContentType2.PDF);
        } else {
            launch(activity, info, ContentType2.Epub);
        }
    }

    private void launch(FragmentActivity activity, UserLibraryInfo info, ContentType2 format) {
        if (sampleMode || selectMode) {
            info.setSample(true);
        }
        show(false, activity.getString(R.string.loadingMessage));
        BaseViewerController viewer = new ViewerFactory().create(activity, info, info.getContentType(), format,
                new ViewerCallback() {
                    @Override
                    public void onCoverLoaded() {
                        // The reader opens once the cover is in.
                        dismiss();
                    }

                    @Override
                    public void onDownloadCompleted(ViewerItem item, ContentType2 type) {
                        dismiss();
                    }

                    @Override
                    public void onClose() {
                        dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                });
        AppEnvironment.getInstance().launch(viewer);
    }

    private UserLibraryInfo toLibraryInfo(BookInfo book) {
        UserLibraryInfo info = newSample(book.getIssueCode(), book.getCode(), book.getTitle(), book.getAuthor(),
                book.getCoverUrl(), contentType);
        info.setSupportPdf(book.isPDFFormat());
        info.setSupportEpub(book.isEpubFormat());
        info.setSupportGreelane(book.isGreelaneFormat());
        info.setIsMatureContent(book.isMatureContent());
        return info;
    }

    private UserLibraryInfo toLibraryInfo(MagazineIssueInfo issue) {
        UserLibraryInfo info = newSample(issue.getIssueCode(), issue.getHeadCode(), issue.getMagazineName(),
                issue.getAuthor(), issue.getCoverUrl(), issue.getMagazineType());
        info.setSupportPdf(!issue.isEpubFormat());
        info.setSupportEpub(issue.isEpubFormat());
        return info;
    }

    private static UserLibraryInfo newSample(String issueCode, String headCode, String title, String author,
                                             String coverUrl, int contentType) {
        UserLibraryInfo info = new UserLibraryInfo();
        info.setIssueCode(issueCode);
        info.setMagazineCode(headCode);
        info.setMagazineName(title);
        info.setAuthor(author);
        info.setCoverUrl(coverUrl);
        info.setItemType(itemTypeName(contentType));
        info.setMagazineIssueType(contentType);
        info.setSample(true);
        return info;
    }

    /** The item type names the library uses, by content type code (unknown: "Magazine"). */
    public static String itemTypeName(int contentType) {
        switch (ContentType.parseType(contentType)) {
            case BOOK:
                return "Book";
            case NEWSPAPER:
                return "Newspaper";
            case AUDIO:
                return "Audio";
            case DISNEYBOOK:
                return "Disney";
            case SKILLLANE:
                return "Skilllane";
            case CARTOON:
                return "Cartoon";
            default:
                return "Magazine";
        }
    }
}
