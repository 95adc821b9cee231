package melnevex.libv3.screen.shop.product.detail.publication.bottom.footer.model;

/**
 * What the detail page's review form needs of the item: the code its reviews are kept under and
 * its title (a review's default subject).
 */
public abstract class DetailFooterModel {

    public abstract String getItemCode();

    public abstract String getTitle();
}
