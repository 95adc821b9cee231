/*
 * Turns a catalogue magazine or book entry into a sample UserLibraryInfo and opens it in a viewer.
 * openMagazine and openBook copy the catalogue fields, convert the numeric item type into a type
 * name, and then derive the issue-type number from the info's type checks. launchViewer shows a
 * loading dialog, builds a controller through ViewerFactory and hands it to AppEnvironment to
 * launch. The dialog closes only when the viewer reports close or cancel.
 */
package melnevex.libv3.magazine;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.AppEnvironment;
import melnevex.lib.BaseViewerController;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.test.IssueTypes;
import melnevex.libv3.ui.base.dialog.LoadingDialog;

public class IssueLauncher {

    /**
     * token serves as the issue code and also decides the buffet and à la carte flags.
     */
    public void openMagazine(final FragmentActivity activity, String token, MagazineInfo info, int itemType) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setIsBuffet(IssueTypes.isBuffet(token));
        libraryInfo.setIsALaCarte(IssueTypes.isALaCarte(token));
        libraryInfo.setIssueCode(token);
        libraryInfo.setCoverUrl(info.getImageUrl());
        libraryInfo.setMagazineCode(info.getCode());
        libraryInfo.setAuthor(info.getSubTitle());
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setPermissionLevel(info.getPermissionLevel());
        // The numeric item type is stored as a name; see itemTypeName.
        libraryInfo.setItemType(itemTypeName(itemType));
        libraryInfo.setSupportPdf(info.isSupportsPdf());
        libraryInfo.setSupportEpub(info.isSupportsEpub());
        libraryInfo.setSupportGreelane(info.isSupportsGreelane());
        // Every entry opened here is marked as a sample.
        libraryInfo.setSample(true);

        // A book keeps 1. Other types map through the checks below, and an entry that matches none
        // of them also keeps 1; for example a cartoon gets 10 and a magazine 0.
        int type = 1;
        if (!libraryInfo.isBookType()) {
            if (libraryInfo.isCartoonType()) {
                type = 10;
            } else if (libraryInfo.isMagazineType()) {
                type = 0;
            } else if (libraryInfo.isNewsPaperType()) {
                type = 2;
            } else if (libraryInfo.isAudioType()) {
                type = 3;
            } else if (libraryInfo.isDisney()) {
                type = 5;
            } else if (libraryInfo.isSkilllane()) {
                type = 8;
            }
        }
        libraryInfo.setMagazineIssueType(type);
        launchViewer(activity, libraryInfo);
    }

    public void openBook(final FragmentActivity activity, String token, BookInfo info, int itemType) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setIsBuffet(IssueTypes.isBuffet(token));
        libraryInfo.setIsALaCarte(IssueTypes.isALaCarte(token));
        libraryInfo.setIssueCode(token);
        libraryInfo.setCoverUrl(info.getCoverUrl());
        libraryInfo.setMagazineCode(info.getCode());
        libraryInfo.setAuthor(info.getAuthor());
        libraryInfo.setMagazineName(info.getTitle());
        // Books get a fixed permission level of 3 instead of one from the catalogue.
        libraryInfo.setPermissionLevel(3);
        libraryInfo.setItemType(itemTypeName(itemType));
        libraryInfo.setSupportPdf(info.isPDFFormat());
        libraryInfo.setSupportEpub(info.isEpubFormat());
        libraryInfo.setSupportGreelane(info.isGreelaneFormat());
        libraryInfo.setSample(true);

        // Starts at 3 so the audio branch can leave it unchanged; every other path overwrites it.
        // The result is the same mapping as openMagazine: book 1, cartoon 10, magazine 0,
        // newspaper 2, audio 3, the remaining two types 5 and 8, and anything else 1.
        int type = 3;
        if (!libraryInfo.isBookType()) {
            if (libraryInfo.isCartoonType()) {
                type = 10;
            } else if (libraryInfo.isMagazineType()) {
                type = 0;
            } else if (libraryInfo.isNewsPaperType()) {
                type = 2;
            } else if (libraryInfo.isAudioType()) {
                // audio keeps type 3
            } else if (libraryInfo.isDisney()) {
                type = 5;
            } else if (libraryInfo.isSkilllane()) {
                type = 8;
            } else {
                type = 1;
            }
        } else {
            type = 1;
        }

        libraryInfo.setMagazineIssueType(type);
        launchViewer(activity, libraryInfo);
    }

    public void launchViewer(final FragmentActivity activity, UserLibraryInfo info) {
        ViewerFactory viewerFactory = new ViewerFactory();
        final LoadingDialog dialog = new LoadingDialog(activity);
        // The show call is posted to the UI thread, so launchViewer can be called from a
        // background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show(true, activity.getResources().getString(R.string.loadingMessage));
            }
        });
        // PDF is passed as the second content type, next to the info's own content type.
        BaseViewerController viewer = viewerFactory.create(activity,
                info, info.getContentType(),
                ContentType2.PDF, new ViewerCallback() {
                    // The dialog is dismissed only through onClose or onCancel; if neither fires
                    // it stays on screen.
                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSelect(ViewerItem issue, ContentType2 type) {

                    }

                    @Override
                    public void onStateChanged(boolean loading) {

                    }
                });
        AppEnvironment.getInstance().launch(viewer);
    }

    /**
     * Maps item type numbers to names. Example: 1 gives "Book", while 4 or any other unlisted
     * value falls through to "Magazine".
     */
    private String itemTypeName(int value) {
        String magazineTypeName = "Magazine";
        switch (value) {
            case 1:
                magazineTypeName = "Book";
                break;
            case 2:
                magazineTypeName = "Newspaper";
                break;
            case 3:
                magazineTypeName = "Audio";
                break;
            case 5:
                magazineTypeName = "Disney";
                break;
            case 10:
                magazineTypeName = "Cartoon";
                break;
            case 8:
                magazineTypeName = "Skilllane";
                break;
        }
        return magazineTypeName;
    }
}
