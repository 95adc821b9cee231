/*
 * Copies the texts and icon ids that BookViewHolder.loadItemData gathered into the row's views.
 * BookViewHolder.bindViews posts it to the UI thread once the background job ends. It also sets
 * how the row looks for the fragment's current selection mode, reading mode, selectedItems and
 * menuEnabled from the fragment. It wires fresh click listeners that keep this runnable, so they
 * can reach the holder later.
 */
package melnevex.lib.ui.list;

import android.view.View;

import melnevex.lib.R;

/** Bind views runnable */
class BindViewRunnable<T> implements Runnable {
	final BookViewHolder<T> holder;

	BindViewRunnable(final BookViewHolder<T> holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.titleView.setText(holder.titleText);
		holder.subtitleView.setText(holder.subtitleText);
		// A null or empty subtitle removes the line entirely rather than leaving a blank gap.
		if (holder.subtitleText == null || holder.subtitleText.isEmpty() ) {
			holder.subtitleView.setVisibility(View.GONE);
		} else {
			holder.subtitleView.setVisibility(View.VISIBLE);
		}
		holder.descriptionView.setText(holder.descriptionText);
		if (holder.adapter.fragment.items.get(holder.position).isBadgeVisible()) {
			// -1 means no icon, and the primary icon wins when both are set. The four round badge
			// drawables get a round background; every other icon gets the plain one.
			if (holder.primaryIconRes != -1) {
				if (holder.primaryIconRes == R.drawable.ic_round_badge
						|| holder.primaryIconRes == R.drawable.ic_round_badge_alt
						|| holder.primaryIconRes == R.drawable.ic_round_badge_light
						|| holder.primaryIconRes ==
						R.drawable.ic_round_badge_dark) {
					holder.badgeIcon.
							setBackgroundResource(R.drawable.bg_badge_round);
				} else {
					holder.badgeIcon.
							setBackgroundResource(R.drawable.bg_badge);
				}
				holder.badgeIcon.setImageResource(holder.primaryIconRes);
				holder.badgeIcon.setVisibility(View.VISIBLE);
			} else if (holder.secondaryIconRes != -1) {
				if (holder.secondaryIconRes == R.drawable.ic_round_badge
						|| holder.secondaryIconRes == R.drawable.ic_round_badge_alt
						|| holder.secondaryIconRes == R.drawable.ic_round_badge_light
						|| holder.secondaryIconRes ==
						R.drawable.ic_round_badge_dark) {
					holder.badgeIcon.
							setBackgroundResource(R.drawable.bg_badge_round);
				} else {
					holder.badgeIcon.
							setBackgroundResource(R.drawable.bg_badge);
				}
				holder.badgeIcon.setImageResource(holder.secondaryIconRes);
				holder.badgeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.badgeIcon.setVisibility(View.GONE);
			}
		} else {
			holder.badgeIcon.setVisibility(View.GONE);
		}
		// In the two selection modes the check box is INVISIBLE rather than GONE, so it keeps its
		// space. It is checked, and the overlay hidden, when the row's item is in selectedItems.
		// Outside those modes the overlay follows showDivider.
		if (holder.adapter.fragment.mode ==
				BaseListFragment.SelectionMode.MULTIPLE ||
				holder.adapter.fragment.mode ==
						BaseListFragment.SelectionMode.RESTORE) {
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.menuButton.setVisibility(View.GONE);
			if (holder.adapter.fragment.selectedItems.contains(
					holder.adapter.fragment.items.get(holder.position))) {
				holder.checkBox.setChecked(true);
				holder.checkOverlay.setVisibility(View.GONE);
			} else {
				holder.checkBox.setChecked(false);
				holder.checkOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			if (holder.showDivider) {
				holder.checkOverlay.setVisibility(View.VISIBLE);
			} else {
				holder.checkOverlay.setVisibility(View.GONE);
			}
			holder.menuButton.setVisibility(View.VISIBLE);
		}
		// The listener reads holder.position when clicked, so it acts on the row the holder shows
		// at that moment.
		holder.itemView.setOnClickListener(new ItemClickListener<>(this));
		// The menu button's final visibility is decided here, after the mode block above: locked
		// rows never show it.
		if (holder.locked) {
			holder.menuButton.setVisibility(View.GONE);
		} else {
			holder.menuButton.setVisibility(View.VISIBLE);
			if (holder.adapter.fragment.mode ==
					BaseListFragment.SelectionMode.MULTIPLE ||
					holder.adapter.fragment.mode ==
							BaseListFragment.SelectionMode.RESTORE) {
				// no item menu while selecting
				holder.menuButton.setOnClickListener(null);
			} else {
				holder.menuButton.setOnClickListener(new MenuClickListener<>(this));
			}
		}
		// The check box takes no touches itself; taps reach the row's ItemClickListener, which
		// toggles it.
		holder.checkBox.setClickable(false);
		// Runs last, so a disabled menu stays INVISIBLE whatever the lines above chose.
		if (!holder.adapter.fragment.menuEnabled) {
			holder.menuButton.setVisibility(View.INVISIBLE);
		}
	}
}
