/*
 * Backs a TwoWayView row of cover tiles. setItems copies the given infos and notifies observers,
 * and a TwoWayView rebuilds all its tile views on that notice. getView reuses a passed
 * FeatureBookItemView or makes one with the item's content type, then fills it with the item.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;

/** The cover tiles of one widget row (a TwoWayView): one FeatureBookItemView per item. */
public class WidgetItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeatureItemInfo> items = new ArrayList<>();

    public WidgetItemAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the row's items (copied) and redraws it. */
    public void setItems(List<? extends FeatureItemInfo> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeatureItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id points at a different item once setItems changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeatureItemInfo item = items.get(position);
        // A reused view keeps the content type it was created with; only its info is replaced.
        FeatureBookItemView view = convertView instanceof FeatureBookItemView ? (FeatureBookItemView) convertView
                : new FeatureBookItemView(context, null, item.getContentType().getIntValue());
        view.setInfo(item);
        return view;
    }
}
