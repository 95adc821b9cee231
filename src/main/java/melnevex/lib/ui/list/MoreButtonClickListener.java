/*
 * Opens the item action menu when a row's More button or secondary action view is tapped. The menu
 * is built from the row's MagazineIssue and given an ActionMenuCallback that keeps this listener
 * and the item.
 */
package melnevex.lib.ui.list;

import android.view.View;

import melnevex.lib.ui.ItemActionMenu;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;

class MoreButtonClickListener implements View.OnClickListener {
    final BindItemRunnable binder;

    MoreButtonClickListener(BindItemRunnable runnable) {
        binder = runnable;
    }

    @Override
    public void onClick(View view) {
        // The bound check uses adapter.items, while the item itself is read from the fragment's
        // libraryItems.
        if (binder.holder.position >= binder.holder.adapter.items.size()) {
            return;
        }
        ListItem item = binder.holder.adapter.fragment.libraryItems.get(binder.holder.position);
        // The new menu is stored on the fragment, replacing any earlier one. The cast requires a
        // ListEntry that wraps a MagazineIssue.
        binder.holder.adapter.fragment.actionMenu = new ItemActionMenu(binder.holder.adapter.fragment.getActivity(), view, (MagazineIssue) ((ListEntry) item.getData()).getData(),
                binder.holder.adapter.fragment.canSelect());
        binder.holder.adapter.fragment.actionMenu.setListener(new ActionMenuCallback(this, item));
    }
}
