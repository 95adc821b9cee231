/*
 * Gson model pairing the book and audio cross-sale entries of one response. Either getter returns
 * null when its key is missing.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class CrossSaleInfo {
    @SerializedName("book")
    private BookCrossSaleInfo book;
    @SerializedName("audio")
    private AudioCrossSaleInfo audio;

    public BookCrossSaleInfo getBookCrossSaleInfo() {
        return book;
    }

    public AudioCrossSaleInfo getAudioCrossSaleInfo() {
        return audio;
    }
}
