package melnevex.lib.ookbeeme.service.audioapi;

/**
 * A group of the audio catalog (payload of AudioCatalogGroupResponse); the app reads nothing from it.
 */
public class AudioCatalogGroup {
}
