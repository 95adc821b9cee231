package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that scrolls sideways: one view per adapter item, side by side, rebuilt when the
 * adapter's data changes. A tap on an item reaches the item click listener with the item's
 * position and id, as in a ListView.
 */
public class TwoWayView extends HorizontalScrollView {

    private static final int ITEM_WIDTH_DP = 110;

    private final LinearLayout itemsLayout;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The adapter's item at the position, as AdapterView.getItemAtPosition gives it. */
    public Object getItemAtPosition(int position) {
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    private void populate() {
        itemsLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, itemsLayout);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position);
                }
            });
            if (child.getLayoutParams() == null) {
                // An item view without its own size gets a cover tile's width.
                int width = Math.round(ITEM_WIDTH_DP * getResources().getDisplayMetrics().density);
                child.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
            itemsLayout.addView(child);
        }
    }

    /** Tells the item click listener of a tap; false when there is none. */
    public boolean performItemClick(View view, int position) {
        if (onItemClickListener == null || adapter == null) {
            return false;
        }
        onItemClickListener.onItemClick(new ItemParent(getContext(), adapter), view, position, adapter.getItemId(position));
        return true;
    }

    /** The parent handed to the item click listener: it answers for the adapter's items. */
    private static final class ItemParent extends AdapterView<ListAdapter> {
        private final ListAdapter adapter;

        ItemParent(Context context, ListAdapter adapter) {
            super(context);
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            throw new UnsupportedOperationException("The parent of a TwoWayView item has a fixed adapter");
        }

        @Override
        public View getSelectedView() {
            return null;
        }

        @Override
        public void setSelection(int position) {
        }
    }
}
