package melnevex.lib.v3.data.adapter.facebookshare;

import melnevex.lib.api.model.BookMetadata;

/**
 * What a promotion share on Facebook posts, taken from the promoted book: its title as the name,
 * its detail as the description, its cover as the picture and its share link.
 */
public class PromotionFacebookShareInfo {

    private final String name;
    private final String description;
    private final String pictureURL;
    private final String shareLink;

    public PromotionFacebookShareInfo(BookMetadata book) {
        this.name = book.getTitle();
        this.description = book.getDetail();
        this.pictureURL = book.getCoverUrl();
        this.shareLink = book.getShareLink();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public String getShareLink() {
        return shareLink;
    }
}
