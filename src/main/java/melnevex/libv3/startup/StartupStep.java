package melnevex.libv3.startup;

/**
 * The steps of the first-start sequence that report back when done.
 */
public enum StartupStep {
    LANGUAGE
}
