package melnevex.lib.loader;

/**
 * A running load of one piece of content (an issue's pages, a book's info).
 */
public interface ContentTask<T> {

    boolean isRunning();

    void cancel();
}
