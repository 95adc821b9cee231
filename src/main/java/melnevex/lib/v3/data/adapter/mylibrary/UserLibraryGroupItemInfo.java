package melnevex.lib.v3.data.adapter.mylibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The library items of one group (the issues of one magazine, the books of one series).
 */
public class UserLibraryGroupItemInfo {

    private final String groupName;
    private final List<UserLibraryInfo> userLibraryInfos = new ArrayList<>();

    public UserLibraryGroupItemInfo(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<UserLibraryInfo> getUserLibraryInfos() {
        return userLibraryInfos;
    }

    public int getIssuesCount() {
        return userLibraryInfos.size();
    }
}
