package melnevex.libv3.screen.shop.product.detail.publication.header.model;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/** The header of a magazine issue. */
public class MagazineHeaderModel extends HeaderDetailModel {

    public MagazineHeaderModel(MagazineDetailInfo info) {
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
        if (info.getPublisher() != null) {
            publisherId = String.valueOf(info.getPublisher().getId());
            publisherText = text(info.getPublisher().getName());
            publisherLink = text(info.getPublisher().getLinkSortUrl());
        }
        if (info.getPrimaryCategory() != null) {
            categoryId = String.valueOf(info.getPrimaryCategory().getId());
            categoryName = text(info.getPrimaryCategory().getName());
            categoryLink = text(info.getPrimaryCategory().getLinkSortUrl());
        }
        if (info.getSecondaryCategory() != null) {
            subcategoryId = String.valueOf(info.getSecondaryCategory().getId());
            subcategoryName = text(info.getSecondaryCategory().getName());
        }
        free = info.getCoverPrice() <= 0;
    }
}
