package melnevex.libv3.detail;

/**
 * Result of the access check on a content item: the user may open it, may not, or must sign in
 * first.
 */
public interface AccessCallback {

    void onAllowedAccess();

    void onForbiddenAccess();

    void onNotLoggedIn();
}
