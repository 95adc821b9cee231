/*
 * Handles a tap on a row, branching on the fragment's clickable flag, selection mode, the row's
 * locked flag and multiSelectEnabled. Locked group rows open their children as a new page through
 * addPage. Other rows either report the click to onItemClick or change the fragment's
 * selectedItems along with the row's check box and overlay.
 */
package melnevex.lib.ui.list;

import android.view.View;

/** Handle item click */
class ItemClickListener<T> implements View.OnClickListener {
	final BindViewRunnable<T> runnable;

	ItemClickListener(BindViewRunnable<T> runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(View v) {
		if (!runnable.holder.adapter.fragment.clickable) {
			return;
		}
		if (runnable.holder.adapter.fragment.mode ==
				BaseListFragment.SelectionMode.SINGLE) {
			// In single mode the tapped row's position is pushed first, so removeLastTab can
			// scroll back to it.
			if (runnable.holder.locked) {
				// open the group's items
				runnable.holder.adapter.fragment.pushScrollState(
						runnable.holder.position);
				runnable.holder.adapter.fragment.previousItems =
						runnable.holder.adapter.fragment.getChildItems
								(
										runnable.holder.adapter.fragment.items.get
												(runnable.holder.position)
												.getData());
				// previousItems stays on the fragment so setItems can reopen this group after a
				// data reload.
				runnable.holder.adapter.fragment.addPage(
						runnable.holder.adapter.fragment.previousItems);
			} else {
				runnable.holder.adapter.fragment.onItemClick(v, runnable.holder.position,
						runnable.holder.adapter.fragment.items.get(runnable.holder.position));
			}
		} else {
			// In the selection modes a group still opens, but no scroll position is pushed.
			if (runnable.holder.locked) {
				// open the group's items
				runnable.holder.adapter.fragment.previousItems =
						runnable.holder.adapter.fragment.getChildItems
								(
										runnable.holder.adapter.fragment.items.get
												(runnable.holder.position)
												.getData());
				runnable.holder.adapter.fragment.addPage(
						runnable.holder.adapter.fragment.previousItems);
			} else {
				// With multiSelectEnabled the row acts as a single choice: checking it clears
				// every other selection. After any tap the first selection action runs with the
				// current selection.
				if (runnable.holder.adapter.fragment.multiSelectEnabled) {
					if (runnable.holder.checkBox.isChecked()) {
						// toggle the state
						runnable.holder.checkBox.setChecked(false);
						runnable.holder.adapter.fragment.selectedItems.remove(
								runnable.holder.adapter.fragment
										.items.get(runnable.holder.position));
					} else {
						// clear all other selections
						runnable.holder.adapter.fragment.clearSelection();
						// clearSelection also refreshes the whole adapter, so other rows lose
						// their checks.
						runnable.holder.checkBox.setChecked(true);
						// see if the item is already selected
						if (!runnable.holder.adapter.fragment.selectedItems.contains(
								runnable.holder.adapter.fragment.items.get
										(runnable.holder.position)))
						{
							// remove from list then add
							runnable.holder.adapter.fragment.selectedItems.remove(
									runnable.holder.adapter.fragment.items.get
											(runnable.holder.position));
							runnable.holder.adapter.fragment.selectedItems.add
									(runnable.holder.adapter.fragment.items.get
											(runnable.holder.position));
						}
					}
					// Runs after an uncheck too, so the action also sees an emptied selection.
					runnable.holder.adapter.fragment.onSelectionAction(
							runnable.holder.adapter.fragment.getSelectionActions().get(0),
							runnable.holder.adapter.fragment.selectedItems);
				} else {
					// a tap toggles the row's check box (it takes no clicks itself)
					runnable.holder.checkBox.toggle();
					// see if checked
					if (runnable.holder.checkBox.isChecked()) {
						// do the selected items contain the current item?
						if (!runnable.holder.adapter.fragment.selectedItems.contains
								(
										runnable.holder.adapter.fragment.items.get
												(runnable.holder.position)))
						{
							// remove from list then add
							runnable.holder.adapter.fragment.selectedItems.remove(
									runnable.holder.adapter.fragment.items.get
											(runnable.holder.position));
							runnable.holder.adapter.fragment.selectedItems.add
									(runnable.holder.adapter.fragment.items.get
											(runnable.holder.position));
						}
						// A checked row hides its overlay and an unchecked one shows it, matching
						// what BindViewRunnable draws.
						runnable.holder.checkOverlay.setVisibility(View.GONE);
					} else {
						// remove this from selected items
						runnable.holder.adapter.fragment.selectedItems.remove(
								runnable.holder.adapter.fragment.items.get
										(runnable.holder.position));
						runnable.holder.checkOverlay.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
