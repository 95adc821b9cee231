package melnevex.lib.ookbeeme.service.audioapi;

/**
 * An episode in the "items" array of EpisodeList; the app reads nothing from it.
 */
public class Episode {
}
