package melnevex.libv3.utilities;

import android.content.Context;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.test.IssueTypes;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;

/**
 * Builds a library entry for a catalog item that is not in the user's library, so it can be
 * checked for access, added to the library or opened: the item's codes, titles, cover, formats and
 * permission level, the content kind the caller names (a ContentType code), and how the user holds
 * the issue (buffet or à la carte, as the library sync stored it). It is a sample until the
 * library holds it.
 */
public class UserLibraryInfoFactory {

    public UserLibraryInfo create(Context context, MagazineInfo info, int contentType) {
        UserLibraryInfo libraryInfo = new UserLibraryInfo();
        String issueCode = info.getIssueCode();
        libraryInfo.setIssueCode(issueCode);
        libraryInfo.setMagazineCode(info.getCode());
        libraryInfo.setMagazineName(info.getTitle());
        libraryInfo.setAuthor(info.getSubTitle());
        libraryInfo.setNarrator(info.getNarrator());
        libraryInfo.setCoverUrl(info.getImageUrl());
        libraryInfo.setPermissionLevel(info.getPermissionLevel());
        libraryInfo.setItemType(BookInfoDialog.itemTypeName(contentType));
        libraryInfo.setMagazineIssueType(contentType);
        libraryInfo.setSupportPdf(info.isSupportsPdf());
        libraryInfo.setSupportEpub(info.isSupportsEpub());
        libraryInfo.setSupportGreelane(info.isSupportsGreelane());
        libraryInfo.setIsMatureContent(info.isMatureContent());
        libraryInfo.setIsBuffet(IssueTypes.isBuffet(issueCode));
        libraryInfo.setIsALaCarte(IssueTypes.isALaCarte(issueCode));
        libraryInfo.setSample(true);
        return libraryInfo;
    }
}
