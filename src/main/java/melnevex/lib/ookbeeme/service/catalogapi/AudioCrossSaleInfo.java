package melnevex.lib.ookbeeme.service.catalogapi;

import g.l.c.z.c_2;

public class AudioCrossSaleInfo {
    @c_2("audioId")
    private int audioId;

    /**
     * Primitive int, so an unset id reads as 0, never null.
     */
    public int getAudioId() {
        return audioId;
    }
}
