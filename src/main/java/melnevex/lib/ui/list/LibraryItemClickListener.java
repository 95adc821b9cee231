/*
 * Handles a debounced tap on a row. In single mode a tap either opens a folder or passes the item
 * to the fragment's onItemClick. In the other modes a folder still opens, while a plain item
 * toggles its checkbox, its entry in the fragment's selectedItems and its cover alpha.
 */
package melnevex.lib.ui.list;

import android.view.View;

import melnevex.lib.ui.common.SingleClickListener;
import melnevex.lib.ui.list.item.ListItem;
import logging.LogUtil;

class LibraryItemClickListener extends SingleClickListener {
    final BindItemRunnable binder;

    LibraryItemClickListener(BindItemRunnable runnable) {
        binder = runnable;
    }

    @Override
    public void onSingleClick(View view) {
        // Taps are ignored while the fragment is not selectable or when the position is past the
        // end of the fragment's libraryItems.
        if (!binder.holder.adapter.fragment.selectable || binder.holder.position >= binder.holder.adapter.fragment.libraryItems.size()) {
            return;
        }
        if (binder.holder.adapter.fragment.selectionMode == BaseListFragment.SelectionMode.SINGLE) {
            if (binder.holder.hasChild) {
                LogUtil.debug("MyLibraryFragment", "onSingleClick: has child");
                binder.holder.adapter.fragment.onFolderClick(binder.holder.position);
                binder.holder.adapter.fragment.currentFolder = binder.holder.adapter.fragment.findChildFolder(((ListItem) binder.holder.adapter.items.get(binder.holder.position)).getData());
                // In single mode the folder opens under the tab given by SORT_DATE's tab index,
                // while the other modes use the currently selected tab.
                binder.holder.adapter.fragment.openFolder(binder.holder.adapter.fragment.currentFolder, binder.holder.adapter.fragment.getTabs().get(SortOption.SORT_DATE.getTabIndex()));
            }
            else {
                LogUtil.debug("MyLibraryFragment", "onSingleClick: don't have child");
                binder.holder.adapter.fragment.onItemClick(view, binder.holder.position, binder.holder.adapter.items.get(binder.holder.position));
            }
        } else if (binder.holder.hasChild) {
            binder.holder.adapter.fragment.currentFolder = binder.holder.adapter.fragment.findChildFolder(((ListItem) binder.holder.adapter.items.get(binder.holder.position)).getData());
            binder.holder.adapter.fragment.openFolder(binder.holder.adapter.fragment.currentFolder, binder.holder.adapter.fragment.getTabs().get(binder.holder.adapter.fragment.selectedTabIndex));
        } else {
            // setChecked also fires the SelectionCheckedListener attached during bind, which
            // updates selectedItems and the cover. The contains check below stops the item from
            // being added a second time.
            binder.holder.selectCheckBox.setChecked(!binder.holder.selectCheckBox.isChecked());
            if (binder.holder.selectCheckBox.isChecked()) {
                if (!binder.holder.adapter.fragment.selectedItems.contains(binder.holder.adapter.items.get(binder.holder.position))) {
                    binder.holder.adapter.fragment.selectedItems.remove(binder.holder.adapter.items.get(binder.holder.position));
                    binder.holder.adapter.fragment.selectedItems.add(binder.holder.adapter.items.get(binder.holder.position));
                }
                binder.holder.setCoverDimmed(true);
            } else {
                binder.holder.adapter.fragment.selectedItems.remove(binder.holder.adapter.items.get(binder.holder.position));
                binder.holder.setCoverDimmed(false);
            }
        }
    }
}
