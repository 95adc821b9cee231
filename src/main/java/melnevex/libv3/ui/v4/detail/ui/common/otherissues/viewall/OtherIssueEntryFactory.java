package melnevex.libv3.ui.v4.detail.ui.common.otherissues.viewall;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/** Builds the entries of the "view all" list: each item as a list item of the page's type. */
public final class OtherIssueEntryFactory {

    private OtherIssueEntryFactory() {
    }

    /** Items without a code can't be opened and are left out; the order stays. */
    public static List<FeatureItemInfo> createEntries(List<FeatureItemInfo> items, ContentType contentType) {
        List<FeatureItemInfo> entries = new ArrayList<>();
        if (items == null) {
            return entries;
        }
        for (FeatureItemInfo item : items) {
            if (item == null || item.getIssueCode() == null || item.getIssueCode().isEmpty()) {
                continue;
            }
            FeatureItemInfo entry = new FeatureItemInfo(item);
            entry.setContentType(contentType);
            entries.add(entry);
        }
        return entries;
    }
}
