package melnevex.lib.ookbeeme.service.audioapi;

/**
 * The product payload of ProductResponse; the app reads nothing from it.
 */
public class Product {
}
