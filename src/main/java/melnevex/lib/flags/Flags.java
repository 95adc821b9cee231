package melnevex.lib.flags;

/**
 * Option flags for a download started from a detail page.
 */
public final class Flags {

    /** No options. */
    public static final int DEFAULT = 0;

    private Flags() {
    }
}
