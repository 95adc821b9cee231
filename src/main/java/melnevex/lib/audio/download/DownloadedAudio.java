package melnevex.lib.audio.download;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded audiobook as the playback log sends it: its id, its name and its parts (chapters).
 */
public class DownloadedAudio implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int audioId;
    private final String name;
    private final List<DownloadedAudioPart> parts = new ArrayList<>();

    public DownloadedAudio(int audioId, String name, List<DownloadedAudioPart> parts) {
        this.audioId = audioId;
        this.name = name;
        if (parts != null) {
            this.parts.addAll(parts);
        }
    }

    public int getAudioId() {
        return audioId;
    }

    public String getName() {
        return name;
    }

    public List<DownloadedAudioPart> getParts() {
        return parts;
    }
}
