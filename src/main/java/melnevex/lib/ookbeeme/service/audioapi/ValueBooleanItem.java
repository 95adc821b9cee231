package melnevex.lib.ookbeeme.service.audioapi;

/**
 * One entry of the items a ValueBooleanItems request posts.
 */
public class ValueBooleanItem {
}
