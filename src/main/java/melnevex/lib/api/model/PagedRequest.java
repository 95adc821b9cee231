package melnevex.lib.api.model;

/**
 * A request for one page of a list; its paging fields go in the query string.
 */
public abstract class PagedRequest<T> extends ParamRequest<T> {
}
