package melnevex.libv3.listener;

/**
 * What a library item action needs from its screen: the action itself, or a sign-in or a
 * permission first.
 */
public interface LibraryActionCallback {

    void onActionClicked();

    void onLoginRequired();

    void onPermissionRequired();
}
