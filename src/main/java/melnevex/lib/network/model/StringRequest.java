package melnevex.lib.network.model;

/**
 * A request typed to the reply it reads; its URL and headers are set by the caller.
 */
public abstract class StringRequest<T> extends BaseRequest<T> {
}
