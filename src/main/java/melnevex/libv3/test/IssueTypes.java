package melnevex.libv3.test;

import android.content.Context;

import melnevex.lib.account.AccountManager;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * How the signed-in user holds an issue, by its code: through the buffet (a plan) or bought
 * à la carte. The answer is the one the library sync stored in the user's library database; an
 * issue that is not in the library is neither.
 */
public final class IssueTypes {

    private IssueTypes() {
    }

    public static boolean isBuffet(String issueCode) {
        UserLibraryInfo info = find(issueCode);
        return info != null && info.isBuffet();
    }

    public static boolean isALaCarte(String issueCode) {
        UserLibraryInfo info = find(issueCode);
        return info != null && info.isALaCarte();
    }

    private static UserLibraryInfo find(String issueCode) {
        Context context = MelnevexConfig.getInstance().getContext();
        if (issueCode == null || context == null) {
            return null;
        }
        return OrmUserLibraryDatabaseManager.getInstance(context, AccountManager.getInstance().getUserId())
                .getUserLibraryInfoByIssueCode(issueCode);
    }
}
