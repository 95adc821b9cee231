/*
 * Bridges the item action menu back to the list. Each menu choice walks the chain from the
 * More-button listener to its binder, holder, adapter and fragment to reach the fragment and the
 * row's current position. Spending an action point goes to ActionPointManager, and the result
 * continues in ActionPointCallback.
 */
package melnevex.lib.ui.list;

import melnevex.lib.service.point.ActionPointManager;
import melnevex.lib.ui.ItemActionMenu;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;

class ActionMenuCallback implements ItemActionMenu.Listener {
    final MoreButtonClickListener listener;
    final ListItem item;

    ActionMenuCallback(MoreButtonClickListener listener, ListItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onUseActionPoint() {
        // The double cast requires the row's data to be a ListEntry that wraps a MagazineIssue.
        // Any other data throws ClassCastException.
        ActionPointManager.getInstance().useActionPoint((MagazineIssue) ((ListEntry) item.getData()).getData(), new ActionPointCallback(this));
    }

    @Override
    public void onOpen() {
        ((MagazineIssue) ((ListEntry) item.getData()).getData()).setIsFromActionPoint(true);
        listener.binder.holder.itemLayout.performClick();
    }

    @Override
    public void onAction() {
        listener.binder.holder.adapter.fragment.onActionSelected(listener.binder.holder.position,
                listener.binder.holder.adapter.items.get(listener.binder.holder.position));
    }

    @Override
    public void onDetails() {
        // Details open only while the fragment reports that selection is allowed.
        if (listener.binder.holder.adapter.fragment.canSelect()) {
            listener.binder.holder.adapter.fragment.showItemDetails(listener.binder.holder.adapter.items.get(listener.binder.holder.position));
        }
    }
}
