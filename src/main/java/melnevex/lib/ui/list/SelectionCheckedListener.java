/*
 * Keeps the fragment's selectedItems in step with a row's checkbox. Checking a folder row opens
 * that folder instead of selecting it. Checking an item calls setCoverDimmed(true) and adds the
 * item once, and unchecking removes it and calls setCoverDimmed(false). In restore mode the
 * selection count label is refreshed afterwards.
 */
package melnevex.lib.ui.list;

import android.widget.CompoundButton;

import melnevex.lib.R;
import melnevex.lib.ui.list.item.ListItem;

class SelectionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BindItemRunnable binder;

    SelectionCheckedListener(BindItemRunnable runnable) {
        binder = runnable;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Only an empty list is rejected here; the position itself is not checked against the list
        // size.
        if (binder.holder.adapter.items.isEmpty())
            return;
        if (z) {
            if (binder.holder.hasChild) {
                binder.holder.adapter.fragment.currentFolder = binder.holder.adapter.fragment.findChildFolder(((ListItem) binder.holder.adapter.items.get(binder.holder.position)).getData());
                binder.holder.adapter.fragment.openFolder(binder.holder.adapter.fragment.currentFolder, binder.holder.adapter.fragment.getTabs().get(binder.holder.adapter.fragment.selectedTabIndex));
                // Opening a folder returns before the count label is refreshed.
                return;
            } else {
                binder.holder.setCoverDimmed(true);
                // Both this listener and LibraryItemClickListener can add the same item during one
                // tap, so the contains check is what prevents duplicates.
                if (!binder.holder.adapter.fragment.selectedItems.contains(binder.holder.adapter.items.get(binder.holder.position))) {
                    binder.holder.adapter.fragment.selectedItems.remove(binder.holder.adapter.items.get(binder.holder.position));
                    binder.holder.adapter.fragment.selectedItems.add(binder.holder.adapter.items.get(binder.holder.position));
                }
            }
        } else {
            binder.holder.adapter.fragment.selectedItems.remove(binder.holder.adapter.items.get(binder.holder.position));
            binder.holder.setCoverDimmed(false);
        }
        // The label updates only when it exists and the mode is RESTORE. For example, three
        // selected items show "3" followed by a space and the suffix string.
        if (!(binder.holder.adapter.fragment.selectionCountText == null || binder.holder.adapter.fragment.selectionMode != BaseListFragment.SelectionMode.RESTORE)) {
            binder.holder.adapter.fragment.selectionCountText.setText(binder.holder.adapter.fragment.selectedItems.size() + " " + binder.holder.adapter.fragment.getString(R.string.selected_count_suffix));
        }
    }
}
