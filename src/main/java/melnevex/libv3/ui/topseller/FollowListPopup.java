/*
 * Shows a dropdown list under an anchor view. The constructor puts a ListView into the inflated
 * frame and wraps both in a PopupWindow. setFollowList copies the rows, and removeItem and refresh
 * redraw them. Each row's unfollow button reports its item and position to the listener. Taking
 * the row out is left to the caller, through removeItem.
 */
package melnevex.libv3.ui.topseller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.listener.FollowItemListener;
import melnevex.libv3.service.shop.GetUserFollowInfo;

/**
 * A popup under a view that lists what the user follows, each row with its unfollow button (the
 * listener hears which row). The layout given is the popup's frame; the list fills it.
 */
public class FollowListPopup {

    private final View anchor;
    private final PopupWindow popup;
    private final List<GetUserFollowInfo> items = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private FollowItemListener followItemListener;

    public FollowListPopup(View anchor, int layoutRes, boolean focusable) {
        this.anchor = anchor;
        Context context = anchor.getContext();
        // With no parent to inflate into, the frame's root layout parameters are not applied.
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // If the layout's root is not a view group, the frame is dropped and the list alone
        // becomes the popup's content.
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            content = list;
        }
        // The popup is as wide as allowed and as tall as its content; the caller decides whether
        // it takes focus.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        popup.setOutsideTouchable(true);
    }

    public void setFollowItemListener(FollowItemListener listener) {
        this.followItemListener = listener;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    /** The rows to show (a copy of the list given). */
    public void setFollowList(List<GetUserFollowInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void showPopup() {
        // Calling showPopup while the popup is already showing does nothing.
        if (!popup.isShowing()) {
            popup.showAsDropDown(anchor);
        }
    }

    public void removeItem(int position) {
        // An index out of range removes nothing, but the list is still redrawn.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GetUserFollowInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift after a removal.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A new row is built on every call and convertView is ignored, so no state carries
            // over from one position to another.
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(context);
            name.setText(getItem(position).getName());
            // Zero width with weight 1 gives the name all the space the button leaves, and keeps
            // the button at the row's end.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button unfollow = new Button(context);
            unfollow.setText(R.string.unfollow);
            unfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one from when the row was drawn; this check keeps a
                    // click on a stale row from reading past the end after removals.
                    if (followItemListener != null && position < items.size()) {
                        followItemListener.onFollowItemClick(items.get(position), position);
                    }
                }
            });
            row.addView(unfollow);
            return row;
        }
    }
}
