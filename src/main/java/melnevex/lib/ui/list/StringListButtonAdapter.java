/*
 * Swipe-list adapter that shows one string per row with a button on the swipe layout. Subclasses
 * implement onButtonClick, which receives the tapped button and the row position. The adapter
 * copies the strings in setItems, so later changes to the caller's list are not shown until
 * setItems is called again.
 */
package melnevex.lib.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.R;

public abstract class StringListButtonAdapter extends BaseSwipeAdapter {

    private List<String> items;
    private Context context;

    public StringListButtonAdapter(Context context, List<String> items) {
        this.context = context;
        this.setItems(items);
    }

    @Override
    public int getSwipeLayoutResourceId(final int i) {
        // Every row reports the same swipe layout id, whatever its position.
        return R.id.swipe_layout;
    }

    @Override
    public void fillValues(final int position, View view) {
        final TextView t = (TextView) view.findViewById(R.id.swipe_item_text);
        Button button = (Button) view.findViewById(R.id.swipe_item_button);

        t.setText(items.get(position));
        // A new listener is created on each fill and captures that position, so a tap reports the
        // row this view was last filled for.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v, position);
            }
        });
    }

    public abstract void onButtonClick(View v, int position);

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Inflating with a null parent means layout parameters from the layout's root element are
        // not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_swipe_text_button, null);
        return v;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as objects: getItem gives null and each row's id is simply its
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<String> items) {
        // A null or empty argument leaves an empty list, so getCount returns 0 instead of failing.
        this.items = new ArrayList<String>();
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }
}
