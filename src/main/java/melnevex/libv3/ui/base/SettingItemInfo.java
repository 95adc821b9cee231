package melnevex.libv3.ui.base;

/**
 * One row of the drawer menu: its id (the command it runs), its icon (and the icon it shows while
 * selected, -1 for the same), its label, an optional second line, and whether it shows a counter.
 */
public class SettingItemInfo {

    private final int id;
    private final int iconRes;
    private final int selectedIconRes;
    private final String title;
    private final String detail;
    private final boolean hasCounter;

    public SettingItemInfo(int id, int iconRes, int selectedIconRes, String title, boolean hasCounter) {
        this(id, iconRes, selectedIconRes, title, null, hasCounter);
    }

    public SettingItemInfo(int id, int iconRes, String title, boolean hasCounter) {
        this(id, iconRes, -1, title, null, hasCounter);
    }

    public SettingItemInfo(int id, int iconRes, String title, String detail, boolean hasCounter) {
        this(id, iconRes, -1, title, detail, hasCounter);
    }

    private SettingItemInfo(int id, int iconRes, int selectedIconRes, String title, String detail, boolean hasCounter) {
        this.id = id;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
        this.detail = detail;
        this.hasCounter = hasCounter;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The icon while the row is selected: its own when it has one, else the plain icon. */
    public int getSelectedIconRes() {
        return selectedIconRes > 0 ? selectedIconRes : iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public boolean hasCounter() {
        return hasCounter;
    }

    @Override
    public String toString() {
        return title;
    }
}
