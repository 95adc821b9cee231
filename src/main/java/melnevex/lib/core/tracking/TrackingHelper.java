package melnevex.lib.core.tracking;

import melnevex.lib.data.type.ContentType;

/**
 * Names under which purchases of each kind of content are tracked.
 */
public final class TrackingHelper {

    private TrackingHelper() {
    }

    /** The tracking name of a content kind code; "unknown" for codes without one. */
    public static String getTrackingName(int contentType) {
        switch (ContentType.parseType(contentType)) {
            case MAGAZINE:
                return "magazine";
            case BOOK:
                return "book";
            case NEWSPAPER:
                return "newspaper";
            case AUDIO:
                return "audio";
            case NOVEL:
                return "novel";
            case DISNEYBOOK:
                return "disney";
            case WRITER:
                return "writer";
            case ARTICLE:
                return "article";
            case SKILLLANE:
                return "course";
            case CARTOON:
                return "cartoon";
            default:
                return "unknown";
        }
    }
}
