package melnevex.lib.ookbeeme.service.audioapi;

/**
 * A group of audiobook chapters (payload of AudioChapterGroupResponse); the app reads nothing from it.
 */
public class AudioChapterGroup {
}
