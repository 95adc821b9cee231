package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's library items ("items" of the library reply), with the items grouped: magazine and
 * newspaper issues by magazine code (makeGroupMagazine), books and audiobooks each on their own
 * (makeGroup). The group map is keyed by that code, and each group by the issues' codes.
 */
public class ListLibraryIssue {

    @SerializedName("items")
    private List<LibraryIssueInfo> items = new ArrayList<>();

    private transient Map<String, Map<String, LibraryIssueInfo>> groupMap = new HashMap<>();

    public List<LibraryIssueInfo> getList() {
        return items;
    }

    public void setList(List<LibraryIssueInfo> items) {
        this.items = items == null ? new ArrayList<LibraryIssueInfo>() : items;
    }

    public Map<String, Map<String, LibraryIssueInfo>> getGroupMap() {
        if (groupMap == null) {
            groupMap = new HashMap<>();
        }
        return groupMap;
    }

    /** Groups the items one per group, keyed by their own code (books, audiobooks). */
    public void makeGroup() {
        group(false);
    }

    /** Groups the issues by their magazine code (magazines, newspapers). */
    public void makeGroupMagazine() {
        group(true);
    }

    private void group(boolean byMagazine) {
        Map<String, Map<String, LibraryIssueInfo>> groups = new HashMap<>();
        for (LibraryIssueInfo issue : getList()) {
            if (issue == null || issue.getCode() == null) {
                continue;
            }
            String key = byMagazine ? issue.getMagazineCode() : issue.getCode();
            if (key == null) {
                key = issue.getCode();
            }
            Map<String, LibraryIssueInfo> group = groups.get(key);
            if (group == null) {
                group = new LinkedHashMap<>();
                groups.put(key, group);
            }
            group.put(issue.getCode(), issue);
        }
        groupMap = groups;
    }
}
