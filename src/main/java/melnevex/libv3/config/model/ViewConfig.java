package melnevex.libv3.config.model;

/**
 * The display options a shop page view is built with (the app config's view section). The
 * shop v4 page view takes it at construction; it holds no option the views read yet.
 */
public class ViewConfig {
}
