/*
 * Gson model holding the audio half of a cross-sale response. The audioId field stays 0 when the
 * JSON omits it.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class AudioCrossSaleInfo {
    @SerializedName("audioId")
    private int audioId;

    public int getAudioId() {
        return audioId;
    }
}
