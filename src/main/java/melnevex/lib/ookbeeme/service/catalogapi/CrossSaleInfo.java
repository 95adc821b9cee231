package melnevex.lib.ookbeeme.service.catalogapi;

import g.l.c.z.c_2;

/**
 * Either entry may be null; both getters return the field as is.
 */
public class CrossSaleInfo {
    @c_2("book")
    private BookCrossSaleInfo book;
    @c_2("audio")
    private AudioCrossSaleInfo audio;

    public BookCrossSaleInfo getBookCrossSaleInfo() {
        return book;
    }

    public AudioCrossSaleInfo getAudioCrossSaleInfo() {
        return audio;
    }
}
