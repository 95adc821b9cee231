package melnevex.libv3.ui.base;

/**
 * What the drawer (LeftSlidingMenu) asks the main activity to do.
 */
public interface NavigationListener {

    /** Opens a web address, such as the help or support page. */
    void onUrlClicked(String url);

    /** A category or tab label was chosen. */
    void onTabSelected(String catText);

    /** A drawer command by its id (901 sign in, 902 sign out, 907 my library, 909 profile, ...). */
    void onCommand(int commandId);
}
