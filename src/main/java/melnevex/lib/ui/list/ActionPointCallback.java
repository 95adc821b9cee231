/*
 * Receives the result of an action-point request started by ActionMenuCallback. Success marks the
 * issue and hands the row to the fragment's onActionPoint, while failure and cancel do nothing.
 */
package melnevex.lib.ui.list;

import melnevex.lib.ui.common.ActionCallback;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.ui.list.item.ListEntry;

class ActionPointCallback implements ActionCallback {
    final ActionMenuCallback menu;

    ActionPointCallback(ActionMenuCallback callback) {
        menu = callback;
    }

    @Override
    public void onSuccess() {
        // The position is read when the result arrives, so it is whatever the holder was last
        // bound to, not the position at request time.
        if (menu.listener.binder.holder.adapter.fragment.canSelect()) {
            ((MagazineIssue) ((ListEntry) menu.item.getData()).getData()).setIsFromActionPoint(true);
            menu.listener.binder.holder.adapter.fragment.onActionPoint(menu.listener.binder.holder.position,
                    menu.listener.binder.holder.adapter.items.get(menu.listener.binder.holder.position));
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onCancel() {

    }
}
