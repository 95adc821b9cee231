package melnevex.libv3.ui.base;

/**
 * The process-wide handle on the main activity's tabs (FragmentTabs.getTabController()).
 */
public class TabController {

    private static final TabController INSTANCE = new TabController();

    private TabController() {
    }

    public static TabController getInstance() {
        return INSTANCE;
    }
}
