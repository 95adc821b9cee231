package melnevex.lib.ookbeeme.service.catalogapi;

/**
 * The payload of DynamicImageCore; the app reads nothing from it.
 */
public class DynamicImageInfo {
}
