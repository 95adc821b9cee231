package melnevex.lib.loader;

/**
 * What a loader found: the pages (or other content) it has, possibly empty.
 */
public class PageListResult<T> {
    private final T pages;

    public PageListResult(T pages) {
        this.pages = pages;
    }

    public T getPages() {
        return pages;
    }
}
