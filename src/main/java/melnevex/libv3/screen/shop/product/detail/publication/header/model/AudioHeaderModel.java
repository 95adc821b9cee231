/*
 * Fills the shared detail header from an audiobook's detail response. Text fields go through
 * text(), so nulls become "". The price goes through price(), so 0 or less becomes "-". The audio
 * id serves as both the issue code and the head code. The publisher and category are copied field
 * by field rather than through setPublisherAndCategories, so publisherLink stays "".
 */
package melnevex.libv3.screen.shop.product.detail.publication.header.model;

import java.util.List;

import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson.AudioDetailInfo;

/** The header of an audiobook. */
public class AudioHeaderModel extends HeaderDetailModel {

    public AudioHeaderModel(AudioDetailInfo info) {
        // Stored even when null, so isReady stays false for a missing response.
        data = info;
        if (info == null) {
            return;
        }
        issueCode = text(info.getAudioId());
        headCode = issueCode;
        issueName = text(info.getTitle());
        format = text(info.getFormat());
        author = text(info.getAuthor());
        // Only the first author URL is kept; a null or empty list gives "".
        authorLink = first(info.getAuthorUrls());
        narrator = text(info.getNarrator());
        coverUrl = text(info.getCoverUrl());
        originalPrice = price(info.getPrice(), info.getCurrency());
        publisherId = text(info.getPublisherId());
        publisherText = text(info.getPublisher());
        categoryId = text(info.getCategoryId());
        categoryName = text(info.getCategory());
        categoryLink = text(info.getCategoryUrl());
        subcategoryId = text(info.getSubCategoryId());
        subcategoryName = text(info.getSubCategory());
        // These flags come straight from the response; purchased, available, hot and isNew keep
        // their false defaults.
        free = info.getIsFree();
        adsAllowed = info.isDisplayAds();
        buffetEligible = info.isFreemium();
        marker = info.isFreeBackIssue();
    }

    private static String first(List<String> values) {
        return values == null || values.isEmpty() ? "" : text(values.get(0));
    }
}
