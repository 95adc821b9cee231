package melnevex.lib.d0.model;

import java.util.Locale;

import melnevex.lib.data.type.ContentType;

/**
 * What the audio playback log says about the signed-in user and the played content: in a buffet
 * the user's plan (from the session's permission level), otherwise the content type of the audio.
 */
public class AudioSettings {

    private final UserSession session;
    private final ContentType contentType;

    public AudioSettings(UserSession session) {
        this(session, ContentType.AUDIO);
    }

    public AudioSettings(UserSession session, ContentType contentType) {
        this.session = session;
        this.contentType = contentType;
    }

    public BuffetSettings getBuffetSettings() {
        return new BuffetSettings();
    }

    public ContentInfo getContentInfo() {
        return new ContentInfo();
    }

    /** The content type the playback is logged under outside a buffet ("audio"). */
    public String getAudioType() {
        return contentType.name().toLowerCase(Locale.US);
    }

    /** The buffet side: the plan the user reads and listens under. */
    public class BuffetSettings {
        /** The user's plan name (Free, Value, Basic, Premium); "Unknown" without a session. */
        public String getBuffetType() {
            return session != null ? session.getPlanName() : "Unknown";
        }
    }

    /** The played content. */
    public class ContentInfo {
        public boolean isAudioBook() {
            return contentType == ContentType.AUDIO;
        }
    }
}
