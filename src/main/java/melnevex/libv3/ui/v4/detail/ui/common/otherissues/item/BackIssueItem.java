/*
 * Adapts a back issue to OtherIssueItem. The title comes from the info's name and the image from
 * its cover image URL. The link and the mature flag keep the base defaults, null and false.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues.item;

import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;

/** A back issue of the title shown on the detail page. */
public class BackIssueItem extends OtherIssueItem {

    private final DetailBackIssueInfo info;

    public BackIssueItem(DetailBackIssueInfo info) {
        this.info = info;
    }

    @Override
    public String getCode() {
        return info.getCode();
    }

    @Override
    public String getHeadCode() {
        return info.get_HeadCode();
    }

    @Override
    public String getTitle() {
        return info.getName();
    }

    @Override
    public String getImageUrl() {
        return info.getCoverImageUrl();
    }
}
