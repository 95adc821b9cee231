/*
 * Copies the values that LibraryItemViewHolder computed during bind into the row's views on the UI
 * thread, and attaches the row's click, long-click, checkbox and More-button listeners. Each
 * listener keeps this runnable to reach the holder. Visibility of the checkbox and action views
 * depends on the fragment's selection mode and on whether the row opens a folder. Later steps
 * override earlier ones, so their order decides what is shown.
 */
package melnevex.lib.ui.list;

import android.text.TextUtils;
import android.view.View;

import melnevex.lib.R;
import melnevex.lib.preferences.ConfigChecker;

class BindItemRunnable implements Runnable {
    final LibraryItemViewHolder holder;

    BindItemRunnable(LibraryItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // This runs after being posted, so the list may have shrunk or been cleared in the
        // meantime. Without this guard, items.get(position) below would throw
        // IndexOutOfBoundsException.
        if (holder.adapter.items == null || holder.adapter.items.isEmpty() || holder.position >= holder.adapter.items.size()) {
            return;
        }
        holder.titleView.setText(holder.title);
        if (!TextUtils.isEmpty(holder.subtitle)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(holder.subtitle);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // The note is shown only when the layout has a note view and the library settings turn
        // notes on.
        if (holder.noteView != null && ConfigChecker.isNoteVisible(holder.noteView.getContext())) {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(holder.note);
        }
        holder.footerView.setText(holder.footer);
        // The primary icon wins whenever it is not -1, and the secondary icon is used only when
        // there is no primary. With neither, the badge is hidden but keeps its space. For example,
        // primary -1 with secondary ic_badge_special gives the bg_badge background with the
        // special icon.
        if (holder.adapter.items.get(holder.position).isBadgeVisible()) {
            if (holder.primaryBadgeRes != -1) {
                // The four alternate icons get the alternate background; every other icon gets the
                // default one.
                if (holder.primaryBadgeRes == R.drawable.ic_badge_alt_1 || holder.primaryBadgeRes == R.drawable.ic_badge_alt_2 ||
                        holder.primaryBadgeRes == R.drawable.ic_badge_alt_3 || holder.primaryBadgeRes == R.drawable.ic_badge_alt_4) {
                    holder.badgeView.setBackgroundResource(R.drawable.bg_badge_alt);
                } else {
                    holder.badgeView.setBackgroundResource(R.drawable.bg_badge);
                }
                holder.badgeView.setImageResource(holder.primaryBadgeRes);
                holder.badgeView.setVisibility(View.VISIBLE);
            } else if (holder.secondaryBadgeRes != -1) {
                if (holder.secondaryBadgeRes == R.drawable.ic_badge_alt_1 || holder.secondaryBadgeRes == R.drawable.ic_badge_alt_2 ||
                        holder.secondaryBadgeRes == R.drawable.ic_badge_alt_3 || holder.secondaryBadgeRes == R.drawable.ic_badge_alt_4) {
                    holder.badgeView.setBackgroundResource(R.drawable.bg_badge_alt);
                } else if (holder.secondaryBadgeRes == R.drawable.ic_badge_special) {
                    holder.badgeView.setBackgroundResource(R.drawable.bg_badge);
                } else {
                    holder.badgeView.setBackgroundResource(R.drawable.bg_badge);
                }
                holder.badgeView.setImageResource(holder.secondaryBadgeRes);
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.badgeView.setVisibility(View.INVISIBLE);
        }
        // Outside multi-select and restore modes the checkbox is hidden, and the value passed to
        // setCoverDimmed is the opposite of isSelectable.
        if (holder.adapter.fragment.selectionMode != BaseListFragment.SelectionMode.MULTIPLE && holder.adapter.fragment.selectionMode != BaseListFragment.SelectionMode.RESTORE) {
            holder.selectCheckBox.setVisibility(View.INVISIBLE);
            if (holder.isSelectable) {
                holder.setCoverDimmed(false);
            } else {
                holder.setCoverDimmed(true);
            }
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.secondaryActionView.setVisibility(View.VISIBLE);
        } else {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);
            holder.secondaryActionView.setVisibility(View.GONE);
            // In multi-select and restore modes the checkbox state and cover mirror whether
            // selectedItems contains this row's item, which is decided by the item's equals.
            if (holder.adapter.fragment.selectedItems.contains(holder.adapter.items.get(holder.position))) {
                holder.selectCheckBox.setChecked(true);
                holder.setCoverDimmed(true);
            } else {
                holder.selectCheckBox.setChecked(false);
                holder.setCoverDimmed(false);
            }
        }
        // A new listener is set on every bind, replacing the one from any earlier bind of this
        // holder.
        holder.itemLayout.setOnClickListener(new LibraryItemClickListener(this));
        // Folder rows hide the action views whatever the mode branch above chose. Other rows show
        // them again, which overrides the GONE set in multi-select mode.
        if (holder.hasChild) {
            holder.actionButton.setVisibility(View.INVISIBLE);
            holder.secondaryActionView.setVisibility(View.INVISIBLE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.secondaryActionView.setVisibility(View.VISIBLE);
            // In multi-select and restore modes the buttons remain visible, but their click
            // listener is cleared so taps do nothing.
            if (holder.adapter.fragment.selectionMode == BaseListFragment.SelectionMode.MULTIPLE || holder.adapter.fragment.selectionMode == BaseListFragment.SelectionMode.RESTORE) {
                holder.actionButton.setOnClickListener(null);
                holder.secondaryActionView.setOnClickListener(null);
            } else {
                MoreButtonClickListener listener = new MoreButtonClickListener(this);
                holder.actionButton.setOnClickListener(listener);
                holder.secondaryActionView.setOnClickListener(listener);
            }
        }
        holder.selectCheckBox.setOnCheckedChangeListener(new SelectionCheckedListener(this));
        holder.itemLayout.setOnLongClickListener(new ItemLongClickListener(this));
        // Runs last so that restore mode hides the action views even after the non-folder branch
        // made them visible.
        if (holder.adapter.fragment.selectionMode == BaseListFragment.SelectionMode.RESTORE) {
            holder.actionButton.setVisibility(View.INVISIBLE);
            holder.secondaryActionView.setVisibility(View.INVISIBLE);
        }
    }
}
