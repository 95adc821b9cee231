package melnevex.lib.content.audio;

/**
 * An audiobook being downloaded, as the download listeners get it.
 */
public interface AudioItem {

    String getIssueCode();

    /** Lets go of the download (stops it when it still runs). */
    void close();
}
