package melnevex.lib.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import melnevex.lib.R;
import melnevex.lib.ui.list.item.ListItem;

/**
 * The menu of a list row: open, download, share, delete; the options (a sum of the flags below)
 * say which of them it offers.
 */
public class ItemMenu {

    public static final int OPEN = 1;
    public static final int DOWNLOAD = 1 << 1;
    public static final int SHARE = 1 << 2;
    public static final int DELETE = 1 << 3;
    public static final int ALL = OPEN | DOWNLOAD | SHARE | DELETE;

    /** The choice made in the menu. */
    public interface Callback {
        void onOpen();

        void onDownload();

        void onShare();

        void onDelete();
    }

    private final PopupMenu popup;

    public ItemMenu(Activity activity, View anchor, ListItem<?> item, int options) {
        popup = new PopupMenu(activity, anchor);
        if ((options & OPEN) != 0) {
            popup.getMenu().add(0, OPEN, 0, R.string.item_menu_open);
        }
        if ((options & DOWNLOAD) != 0 && !item.isDownloading()) {
            popup.getMenu().add(0, DOWNLOAD, 1, R.string.item_menu_download);
        }
        if ((options & SHARE) != 0) {
            popup.getMenu().add(0, SHARE, 2, R.string.item_menu_share);
        }
        if ((options & DELETE) != 0) {
            popup.getMenu().add(0, DELETE, 3, R.string.item_menu_delete);
        }
    }

    public void show(final Callback callback) {
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case OPEN:
                        callback.onOpen();
                        return true;
                    case DOWNLOAD:
                        callback.onDownload();
                        return true;
                    case SHARE:
                        callback.onShare();
                        return true;
                    case DELETE:
                        callback.onDelete();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
}
