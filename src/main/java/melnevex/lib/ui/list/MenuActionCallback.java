/*
 * Carries out a row menu choice for the item the menu was opened on. Delete casts the item's data
 * to ListEntry and that entry's data to MagazineIssue, then asks LibraryManager to remove it with
 * a DeleteConfirmCallback. Download and share look up the item at the holder's current position
 * rather than the stored item.
 */
package melnevex.lib.ui.list;

import melnevex.lib.core.user.LibraryManager;
import melnevex.lib.ui.ItemMenu;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.ui.list.item.ListItem;

/** handle menu action */
class MenuActionCallback<T> implements ItemMenu.Callback {
	final MenuClickListener<T> listener;
	final ListItem<T> item;

	MenuActionCallback(MenuClickListener<T> listener, ListItem<T> item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onDelete() {
		LibraryManager.getInstance().requestRemove(
				(MagazineIssue) ((ListEntry) item.getData()).getData(),
				new DeleteConfirmCallback<>(this));
	}

	@Override
	public void onOpen() {
		// Goes through ItemClickListener, so it follows the same mode and lock rules as a tap.
		listener.runnable.holder.itemView.performClick();
	}

	@Override
	public void onDownload() {
		listener.runnable.holder.adapter.fragment.onDownloadItem(
				listener.runnable.holder.position,
				listener.runnable.holder.adapter.fragment.items.get(listener.runnable
						.holder.position));
	}

	@Override
	public void onShare() {
		listener.runnable.holder.adapter.fragment.onShareItem(
				listener.runnable.holder.adapter.fragment.items.get(listener.runnable
						.holder.position));
	}
}
