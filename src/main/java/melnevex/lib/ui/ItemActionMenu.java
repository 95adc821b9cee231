package melnevex.lib.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import melnevex.lib.R;
import melnevex.lib.ui.library.item.MagazineIssue;

/**
 * The "more" menu of a library row, shown as soon as it is made: open the item, read it with an
 * action point, and, where the list allows selecting, its details and the list's actions. The
 * listener may be set after the menu is shown; a choice made before that is dropped.
 */
public class ItemActionMenu {

    private static final int OPEN = 1;
    private static final int USE_ACTION_POINT = 2;
    private static final int DETAILS = 3;
    private static final int ACTION = 4;

    /** The choice made in the menu. */
    public interface Listener {
        void onOpen();

        void onUseActionPoint();

        void onDetails();

        void onAction();
    }

    private Listener listener;

    public ItemActionMenu(Activity activity, View anchor, MagazineIssue issue, boolean canSelect) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenu().add(0, OPEN, 0, R.string.item_menu_open);
        if (issue != null) {
            popup.getMenu().add(0, USE_ACTION_POINT, 1, R.string.item_menu_use_action_point);
        }
        if (canSelect) {
            popup.getMenu().add(0, DETAILS, 2, R.string.item_menu_details);
            popup.getMenu().add(0, ACTION, 3, R.string.item_menu_more);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (listener == null) {
                    return false;
                }
                switch (menuItem.getItemId()) {
                    case OPEN:
                        listener.onOpen();
                        return true;
                    case USE_ACTION_POINT:
                        listener.onUseActionPoint();
                        return true;
                    case DETAILS:
                        listener.onDetails();
                        return true;
                    case ACTION:
                        listener.onAction();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
