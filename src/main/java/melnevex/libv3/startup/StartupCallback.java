package melnevex.libv3.startup;

/**
 * Told when one step of the first-start sequence is done, so the next one can run.
 */
public interface StartupCallback {

    void onStepDone(StartupStep step);
}
