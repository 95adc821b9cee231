/*
 * Handles a long press according to the fragment's selection mode. In multi-select with the menu
 * toggle showing, it simulates a tap on that toggle. In single mode it leaves the row's action
 * views showing and tells the fragment to enter selection mode. In any other case a folder row
 * opens its child folder under the selected tab, and any other row shows its checkbox and hides
 * its action views.
 */
package melnevex.lib.ui.list;

import android.view.View;

import melnevex.lib.ui.list.item.ListItem;

class ItemLongClickListener implements View.OnLongClickListener {
    final BindItemRunnable binder;

    ItemLongClickListener(BindItemRunnable runnable) {
        binder = runnable;
    }

    @Override
    public boolean onLongClick(View view) {
        if (binder.holder.adapter.fragment.selectionMode == BaseListFragment.SelectionMode.MULTIPLE && binder.holder.adapter.fragment.menuToggle.isShown()) {
            binder.holder.adapter.fragment.menuToggle.performClick();
        } else if (binder.holder.adapter.fragment.getSelectionMode() == BaseListFragment.SelectionMode.SINGLE) {
            binder.holder.selectCheckBox.setVisibility(View.INVISIBLE);
            binder.holder.actionButton.setVisibility(View.VISIBLE);
            binder.holder.secondaryActionView.setVisibility(View.VISIBLE);
            binder.holder.adapter.fragment.enterSelectionMode();
        } else {
            // Reached for every mode other than single, and for multi-select while the toggle is
            // hidden.
            if (binder.holder.hasChild) {
                binder.holder.adapter.fragment.currentFolder = binder.holder.adapter.fragment.findChildFolder(((ListItem) binder.holder.adapter.items.get(binder.holder.position)).getData());
                binder.holder.adapter.fragment.openFolder(binder.holder.adapter.fragment.currentFolder, binder.holder.adapter.fragment.getTabs().get(binder.holder.adapter.fragment.selectedTabIndex));
                return true;
            }
            binder.holder.selectCheckBox.setVisibility(View.VISIBLE);
            binder.holder.setCoverDimmed(false);
            binder.holder.actionButton.setVisibility(View.GONE);
            binder.holder.secondaryActionView.setVisibility(View.GONE);
        }
        // Returning true consumes the long press, so no ordinary click is delivered for it.
        return true;
    }
}
