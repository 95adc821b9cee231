package melnevex.lib.loader;

/**
 * Thrown when stored JSON cannot be read back.
 */
public class JsonConvertException extends Exception {

    public JsonConvertException(Throwable cause) {
        super(cause);
    }
}
