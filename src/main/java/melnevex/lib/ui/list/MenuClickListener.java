/*
 * Opens an ItemMenu anchored to the tapped button, with the fragment's menu options for the item
 * at the holder's current position. The choice goes to a MenuActionCallback.
 */
package melnevex.lib.ui.list;

import android.view.View;

import melnevex.lib.ui.ItemMenu;
import melnevex.lib.ui.list.item.ListItem;

/** Opens the item menu */
class MenuClickListener<T> implements View.OnClickListener {
	final BindViewRunnable<T> runnable;

	MenuClickListener(BindViewRunnable<T> runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(View v) {
		final ListItem<T> item =
				runnable.holder.adapter.fragment.items.get(runnable.holder.position);
		final ItemMenu popup =
				new ItemMenu(runnable.holder.adapter.fragment.getActivity(), v,
						(ListItem) item,
						runnable.holder.adapter.fragment.getMenuOptions());
		popup.show(new MenuActionCallback<>(this, item));
	}
}
