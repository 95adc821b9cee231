package melnevex.libv3.purchase.ui.pricedialog.model.request;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.screen.shop.product.detail.publication.header.model.HeaderDetailModel;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.ui.purchase.price.dialog.model.PriceDialogInfo;

/**
 * The item a screen asks the price list for, made from the screen's own item: an audiobook row,
 * a shop book, a featured item, a course or a detail header.
 */
public class PurchaseRequest extends PriceDialogInfo {

    /** An audiobook: its code is the audio id. */
    public PurchaseRequest(AudioBookInfo audio) {
        issueCode = String.valueOf(audio.getAudioId());
        magazineName = audio.getName();
        issueName = audio.getName();
        author = audio.getAuthorName();
        coverUrl = audio.getCoverUrl();
        contentType = ContentType.AUDIO;
    }

    /** A shop book, magazine issue or newspaper of the given kind. */
    public PurchaseRequest(BookInfo book, ContentType contentType) {
        issueCode = book.getIssueCode();
        parentCode = book.getParentCode();
        headCode = book.getHeadCode();
        magazineName = book.getMagazineName();
        issueName = book.getIssueName();
        author = book.getAuthor();
        coverUrl = book.getCoverUrl();
        this.contentType = contentType;
        disney = book.isDisney();
    }

    /** A featured shop item. */
    public PurchaseRequest(FeatureItemInfo item) {
        issueCode = item.getIssueCode();
        parentCode = item.getParentCode();
        headCode = item.getHeadCode();
        magazineName = item.getTitle();
        issueName = item.getName();
        coverUrl = item.getImageUrl();
        contentType = item.getContentType();
        disney = item.getContentType() == ContentType.DISNEYBOOK;
    }

    /** The title a detail header shows, of the given kind. */
    public PurchaseRequest(HeaderDetailModel header, ContentType contentType, boolean disney) {
        issueCode = header.getIssueCode();
        headCode = header.getHeadCode();
        magazineName = header.getIssueName();
        issueName = header.getIssueName();
        author = header.getAuthor();
        coverUrl = header.getCoverUrl();
        marker = header.isMarker();
        this.contentType = contentType;
        this.disney = disney;
    }

    /** A course: its code is the course id. */
    public PurchaseRequest(SkillLaneInfoServiceV4 course) {
        issueCode = course.getId();
        magazineName = course.getName();
        issueName = course.getName();
        coverUrl = course.getPreviewImage();
        contentType = ContentType.SKILLLANE;
    }
}
