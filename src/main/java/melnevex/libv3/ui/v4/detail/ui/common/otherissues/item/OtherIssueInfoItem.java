/*
 * Passes every OtherIssueItem getter straight through to the info. That includes the link and the
 * mature flag, which the base class otherwise leaves null and false; AlsoBoughtItem reuses this
 * mapping unchanged.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.item;

import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;

/** A title from a detail list (other issues, same author, related). */
public class OtherIssueInfoItem extends OtherIssueItem {

    private final DetailOtherIssueInfo info;

    public OtherIssueInfoItem(DetailOtherIssueInfo info) {
        this.info = info;
    }

    @Override
    public String getCode() {
        return info.getCode();
    }

    @Override
    public String getHeadCode() {
        return info.getHeadCode();
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public String getImageUrl() {
        return info.getImageUrl();
    }

    @Override
    public String getLinkUrl() {
        return info.getLinkUrl();
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }
}
