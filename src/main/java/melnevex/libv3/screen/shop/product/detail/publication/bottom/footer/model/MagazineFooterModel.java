package melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.model;

import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/**
 * A magazine (or newspaper) is reviewed under the code of the issue shown, the code the page
 * reloads its reviews and rating for.
 */
public class MagazineFooterModel extends DetailFooterModel {

    private final MagazineDetailInfo info;

    public MagazineFooterModel(MagazineDetailInfo info) {
        this.info = info;
    }

    @Override
    public String getItemCode() {
        return info != null && info.getAvailableIssue() != null ? info.getAvailableIssue().getCode() : null;
    }

    @Override
    public String getTitle() {
        return info != null ? info.getMagazineName() : null;
    }
}
