package melnevex.libv3.ui.v4.detail.ui.common.otherissues.item;

import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;

/** A title that buyers of the shown one also bought. */
public class AlsoBoughtItem extends OtherIssueInfoItem {

    public AlsoBoughtItem(DetailOtherIssueInfo info) {
        super(info);
    }
}
