package melnevex.lib.ookbeeme.services.message;

/**
 * The payload of GetCountMessageCore; the app reads nothing from it.
 */
public class GetCountMessageInfo {
}
