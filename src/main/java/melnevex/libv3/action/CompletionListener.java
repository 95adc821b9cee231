package melnevex.libv3.action;

/**
 * Told when a load has finished; isLogin says whether a signed-in user was found.
 */
public interface CompletionListener {

    void onComplete(boolean isLogin);
}
