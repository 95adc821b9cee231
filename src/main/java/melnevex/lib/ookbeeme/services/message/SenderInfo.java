package melnevex.lib.ookbeeme.services.message;

/**
 * The sender of SenderCore; the app reads nothing from it.
 */
public class SenderInfo {
}
