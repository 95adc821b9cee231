package melnevex.lib.analytic;

/**
 * An item that shows itself as one line of text.
 */
public interface DisplayItem {

    String getDisplayText();
}
