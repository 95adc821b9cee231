/*
 * Holds the id of one audiobook part, set once in the constructor and returned unchanged by its
 * getter.
 */
package melnevex.lib.audio.download;

import java.io.Serializable;

/**
 * One part (chapter) of a downloaded audiobook.
 */
public class DownloadedAudioPart implements Serializable {
    /**
     * Fixed so serialized parts keep one stream version.
     */
    private static final long serialVersionUID = 1L;

    private final int partId;

    public DownloadedAudioPart(int partId) {
        this.partId = partId;
    }

    public int getPartId() {
        return partId;
    }
}
