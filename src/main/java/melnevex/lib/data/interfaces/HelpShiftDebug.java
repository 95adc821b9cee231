package melnevex.lib.data.interfaces;

/**
 * A payment record that the support (help) screens list under a header.
 */
public interface HelpShiftDebug {

    String getTitleHeader();
}
