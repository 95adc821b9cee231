/*
 * Fills the inherited header fields from a magazine's detail info. The magazine name stands as the
 * issue name unless the available issue has a name of its own, and a cover price of zero or less
 * marks the item free.
 */
package melnevex.libv3.screen.shop.product.detail.publication.header.model;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/** The header of a magazine issue. */
public class MagazineHeaderModel extends HeaderDetailModel {

    public MagazineHeaderModel(MagazineDetailInfo info) {
        // Set before the null check, so a null info leaves data null and every other field at its
        // default.
        data = info;
        if (info == null) {
            return;
        }
        headCode = text(info.getHeadCode());
        issueName = text(info.getMagazineName());
        MagazineDetailInfo.AvailableIssue issue = info.getAvailableIssue();
        if (issue != null) {
            issueCode = text(issue.getCode());
            if (issue.getName() != null) {
                issueName = issue.getName();
            }
            coverUrl = text(issue.getCoverImageUrl());
        }
        originalPrice = price(info.getCoverPrice(), info.getCoverPriceCurrency());
        setPublisherAndCategories(info.getPublisher(), info.getPrimaryCategory(), info.getSecondaryCategory());
        // For example, a cover price of 0 gives free true, and 1.5 gives false.
        free = info.getCoverPrice() <= 0;
    }
}
