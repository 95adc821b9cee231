package melnevex.libv3.feature.shop.item;

import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * An audiobook of a playlist as a shop item, so the price fetcher can price it. Priced under the
 * audiobook's store product id, or its audio id when it has none.
 */
public class PlaylistItem extends FeatureItemInfo {

    private final AudioBookInfo audioBook;

    public PlaylistItem(AudioBookInfo audioBook) {
        this.audioBook = audioBook;
        String audioId = String.valueOf(audioBook.getAudioId());
        setContentType(ContentType.AUDIO);
        setIssueCode(audioId);
        setTitle(audioBook.getName());
        setImageUrl(!TextUtils.isEmpty(audioBook.getCoverUrl()) ? audioBook.getCoverUrl() : audioBook.getImageUrl());
        setLinkUrl(audioBook.getLinkUrl());
        setMatureContent(audioBook.isMatureContent());
        String productId = audioBook.getPaysbuyProductId();
        setProductCode(TextUtils.isEmpty(productId) ? audioId : productId);
    }

    public AudioBookInfo getAudioBook() {
        return audioBook;
    }
}
