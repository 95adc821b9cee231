package melnevex.lib.ookbeeme.service.audioapi;

/**
 * A chapter of an audiobook in the audio library entry (AudioLibraryInfo.chapters); the app reads nothing from it.
 */
public class AudioChapter {
}
