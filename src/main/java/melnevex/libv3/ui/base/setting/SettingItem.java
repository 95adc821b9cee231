package melnevex.libv3.ui.base.setting;

/**
 * One row of a setting dialog (SettingDialogItemView): its title, the detail line under it and the
 * info text at its end.
 */
public class SettingItem {

    private final String title;
    private final String detail;
    private final String info;

    public SettingItem(String title, String detail, String info) {
        this.title = title;
        this.detail = detail;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getInfo() {
        return info;
    }
}
