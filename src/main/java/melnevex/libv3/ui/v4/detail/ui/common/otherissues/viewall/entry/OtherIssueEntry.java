/*
 * Copies each field of an OtherIssueItem into a FeatureItemInfo and tags it with the given content
 * type. For back issues the link ends up null and the mature flag false.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.viewall.entry;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.OtherIssueItem;

/** A back issue as a shop list item, for the "view all" list. */
public class OtherIssueEntry extends FeatureItemInfo {

    public OtherIssueEntry(OtherIssueItem item, ContentType contentType) {
        setContentType(contentType);
        setIssueCode(item.getCode());
        setHeadCode(item.getHeadCode());
        setTitle(item.getTitle());
        setImageUrl(item.getImageUrl());
        setLinkUrl(item.getLinkUrl());
        setMatureContent(item.isMatureContent());
    }
}
