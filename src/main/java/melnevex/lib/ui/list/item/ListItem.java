package melnevex.lib.ui.list.item;

/**
 * A row of a library list: the entry it shows and its row state (badge, status icon, download
 * progress).
 */
public class ListItem<T> {

    /** The status icon of a row without one. */
    public static final int NO_ICON = -1;

    private final T data;
    private boolean badgeVisible;
    private int iconRes = NO_ICON;
    private boolean loading;
    private int progress;
    private int secondaryProgress;
    private int max = 100;

    public ListItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** The same as {@link #getData()}. */
    public T getEntry() {
        return data;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

    /** The drawable of the row's status icon (e.g. download started), or NO_ICON. */
    public int getIconRes() {
        return iconRes;
    }

    public void setStatus(int iconRes) {
        this.iconRes = iconRes;
    }

    /** Whether the row shows a download in progress. */
    public boolean isDownloading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The download progress from 0 to {@link #getMax()}; 0 shows an indeterminate bar. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    public int getMax() {
        return max;
    }
}
