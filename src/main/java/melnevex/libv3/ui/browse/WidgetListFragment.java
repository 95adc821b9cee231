/*
 * Shows one sub-tab's widgets in a ListView; each row has a title and a star button. Callers push
 * data with setWidgets, updateData or updateWidgets, which copy the list and refresh the adapter
 * once the view exists. A star tap records its row in pendingPosition and calls onFollow or
 * onUnfollow. updateFollowState then applies the answer to that row's id in followedIds and clears
 * the pending row. Row taps open the widget's link through AudioActions.
 */
package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import melnevex.libv3.R;
import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.utilities.AudioActions;

/**
 * The browse list of one sub-tab (authors or publishers): a row per widget with its title and a
 * follow button. A row tap opens the widget's link; the button asks the follow listener to follow
 * or unfollow, and the row shows the new state once updateFollowState reports the answer.
 * Without a listener of its own, the parent fragment is asked when it is a FollowListener.
 */
public class WidgetListFragment extends Fragment {

    private final List<WidgetInfo> widgets = new ArrayList<>();
    /**
     * Ids of the widgets that answers reported as followed. The set starts empty and only
     * updateFollowState changes it, so each star stays unlit until an answer arrives for its row.
     * It is kept across setWidgets and matches rows by id, not position.
     */
    private final Set<String> followedIds = new HashSet<>();
    private int contentType;
    private int subTabIndex;
    private FollowListener followListener;
    private FragmentArgs args;
    /**
     * The row of the last follow request, or -1 when none is waiting; only one request is tracked,
     * so a later tap replaces it.
     */
    private int pendingPosition = -1;
    /**
     * Null until onCreateView runs, and refresh skips it until then.
     */
    private BaseAdapter adapter;

    public WidgetListFragment() {
        // Required empty constructor
    }

    public WidgetListFragment(List<WidgetInfo> widgets, int contentType, int subTabIndex, FollowListener followListener) {
        this.followListener = followListener;
        setData(widgets, contentType, subTabIndex);
    }

    public WidgetListFragment(List<WidgetInfo> widgets, int contentType, int subTabIndex, FragmentArgs args) {
        this.args = args;
        setData(widgets, contentType, subTabIndex);
    }

    /** Shows these widgets for this content type and sub-tab. */
    public void setWidgets(List<WidgetInfo> widgets, int contentType, int subTabIndex) {
        setData(widgets, contentType, subTabIndex);
        refresh();
    }

    /** The same as {@link #setWidgets(List, int, int)}. */
    public void updateData(List<WidgetInfo> widgets, int contentType, int subTabIndex) {
        setWidgets(widgets, contentType, subTabIndex);
    }

    /** Shows these widgets, keeping the content type and sub-tab. */
    public void updateWidgets(List<WidgetInfo> widgets) {
        setWidgets(widgets, contentType, subTabIndex);
    }

    /** The answer to the last follow or unfollow request: the row it came from shows it. */
    public void updateFollowState(boolean followed) {
        // The answer is tied to the row by id; when the pending index is -1 or past the end of the
        // list, it is dropped.
        if (pendingPosition >= 0 && pendingPosition < widgets.size()) {
            String id = widgets.get(pendingPosition).getId();
            if (followed) {
                followedIds.add(id);
            } else {
                followedIds.remove(id);
            }
        }
        // Cleared in every case, so a repeated answer has no row to change.
        pendingPosition = -1;
        refresh();
    }

    private void setData(List<WidgetInfo> widgets, int contentType, int subTabIndex) {
        // Copies into the fragment's own list, so later changes to the caller's list do not show;
        // null gives an empty list.
        this.widgets.clear();
        if (widgets != null) {
            this.widgets.addAll(widgets);
        }
        this.contentType = contentType;
        this.subTabIndex = subTabIndex;
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private FollowListener getFollowListener() {
        if (followListener != null) {
            return followListener;
        }
        // Falls back to the parent fragment only when it implements FollowListener; otherwise
        // null, and a star tap then does nothing.
        return getParentFragment() instanceof FollowListener ? (FollowListener) getParentFragment() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return widgets.size();
            }

            @Override
            public Object getItem(int position) {
                return widgets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row was built with the title as child 0 and the star as child 1, and
                // the lines below rely on that order.
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(parent.getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    TextView title = new TextView(parent.getContext());
                    row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    ImageButton follow = new ImageButton(parent.getContext());
                    // A focusable button inside a ListView row stops the row's item click from
                    // firing, so the star is made non-focusable to keep row taps working.
                    follow.setFocusable(false);
                    row.addView(follow);
                }
                final WidgetInfo widget = widgets.get(position);
                final boolean followed = followedIds.contains(widget.getId());
                ((TextView) row.getChildAt(0)).setText(widget.getTitle());
                ImageButton follow = (ImageButton) row.getChildAt(1);
                // A lit star: followed; a tap on it unfollows.
                follow.setImageResource(followed ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
                follow.setContentDescription(followed ? follow.getContext().getString(R.string.unfollow) : widget.getTitle());
                // The listener is set on every bind because it captures this row's position,
                // widget and followed state.
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FollowListener listener = getFollowListener();
                        if (listener == null) {
                            return;
                        }
                        // Recorded before the call, so updateFollowState knows which row the
                        // answer is for.
                        pendingPosition = position;
                        if (followed) {
                            listener.onUnfollow(contentType, subTabIndex, widget, position);
                        } else {
                            listener.onFollow(contentType, subTabIndex, widget, position);
                        }
                    }
                });
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position indexes widgets directly, since no header rows are added.
                WidgetInfo widget = widgets.get(position);
                AudioActions.openWidgetLink(widget.getLinkUrl(), widgets, position, getActivity(), contentType,
                        widget.isMatureContent());
            }
        });
        return listView;
    }
}
