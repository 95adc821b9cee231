package melnevex.libv3.magazine;

/**
 * Codes the reader shows with its errors, for support.
 */
public final class ErrorCodes {
    /** The page list (plist) could not be read. */
    public static final int PLIST_PARSE = 101;

    private ErrorCodes() {
    }
}
