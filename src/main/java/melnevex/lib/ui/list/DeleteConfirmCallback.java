/*
 * Confirms an item removal started from the row menu. On confirm it passes the holder's current
 * position and the item at that position to the fragment's onDeleteItem; declining or cancelling
 * does nothing.
 */
package melnevex.lib.ui.list;

import melnevex.lib.ui.common.ConfirmListener;

/** handle delete action */
class DeleteConfirmCallback<T> implements ConfirmListener {
	final MenuActionCallback<T> actionCallback;

	DeleteConfirmCallback(final MenuActionCallback<T> actionCallback) {
		this.actionCallback = actionCallback;
	}

	@Override
	public void onConfirm() {
		actionCallback.listener.runnable.holder.adapter.fragment
				.onDeleteItem(
						actionCallback.listener.runnable.holder.position,
						actionCallback.listener.runnable.holder.adapter.fragment
								.items.get(actionCallback.listener.runnable.holder.position));
	}

	@Override
	public void onDecline() {
	}

	@Override
	public void onCancel() {
	}
}
