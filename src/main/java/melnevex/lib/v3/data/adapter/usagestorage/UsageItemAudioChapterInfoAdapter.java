/*
 * Adapts one audiobook chapter to the storage-usage list. The code is built from the chapter's
 * audiobook id, the format is always Audio, and the pin key reuses MeUsageItem's rule.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import melnevex.lib.format.ContentType2;
import melnevex.lib.v3.audio.model.ObAudioChapterData;

/**
 * The storage-usage entry of one downloaded audiobook chapter.
 */
public class UsageItemAudioChapterInfoAdapter implements UsageItemTarget {

    private final ObAudioChapterData chapter;

    public UsageItemAudioChapterInfoAdapter(ObAudioChapterData chapter) {
        this.chapter = chapter;
    }

    /** The audiobook's code (its audio id). */
    @Override
    public String getCode() {
        return String.valueOf(chapter.getAudiobookId());
    }

    @Override
    public ContentType2 getFormat() {
        return ContentType2.Audio;
    }

    @Override
    public String getPinKeyCode() {
        // Every chapter of one audiobook gets the same key, so they share one saved position;
        // audiobook id 42 gives "pin_42".
        return MeUsageItem.pinKey(getCode());
    }

    public ObAudioChapterData getChapter() {
        return chapter;
    }
}
