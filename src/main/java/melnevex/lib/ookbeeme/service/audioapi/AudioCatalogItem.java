package melnevex.lib.ookbeeme.service.audioapi;

/**
 * An item of the audio catalog (payload of AudioCatalogResponse); the app reads nothing from it.
 */
public class AudioCatalogItem {
}
