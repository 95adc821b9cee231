/*
 * Flattens several adapters into one list, putting a header row before each section. Every
 * position lookup walks the sections in order, taking 1 + count rows off per section until the
 * position falls inside one. Position 0 of a section is its header, served by the headers adapter
 * at the section's index. Any later position p is row p - 1 of the section's adapter. View types
 * are stacked: type 0 for headers, then each section's own types shifted past those of the
 * sections before it.
 */
package melnevex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of sections, each a header row followed by the rows of its own adapter. The header
 * of the n-th section added is row n of the headers adapter, which gets the section titles.
 */
public class SectionedAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    private final ArrayAdapter<String> headers;
    /**
     * Kept parallel to the headers adapter. Section i's title must be row i there, so the headers
     * adapter should hold only titles added through addSection.
     */
    private final List<Adapter> sections = new ArrayList<>();

    public SectionedAdapter(Context context, ArrayAdapter<String> headers) {
        this.headers = headers;
    }

    public void addSection(String title, Adapter adapter) {
        headers.add(title);
        sections.add(adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter section : sections) {
            // The +1 counts the header. For example, sections of 2 and 3 items give 3 + 4 = 7
            // rows.
            count += section.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            int size = section.getCount() + 1;
            // With sections of 2 and 3 items, position 3 skips the first section's 3 rows and
            // arrives here as 0, which is the second header.
            if (position == 0) {
                return headers.getItem(i);
            }
            if (position < size) {
                return section.getItem(position - 1);
            }
            position -= size;
        }
        // A position past the last row yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Adapter section : sections) {
            count += section.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are offset so they never collide. A first section with 2 view types maps to types
        // 1–2, and the next section's types start at 3.
        int typeOffset = TYPE_HEADER + 1;
        for (Adapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position < size) {
                return typeOffset + section.getItemViewType(position - 1);
            }
            position -= size;
            typeOffset += section.getViewTypeCount();
        }
        // A position past the end gets IGNORE_ITEM_VIEW_TYPE, so such a row is never recycled.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /** Header rows can't be clicked. */
    @Override
    public boolean isEnabled(int position) {
        // An out-of-range position gets IGNORE_ITEM_VIEW_TYPE, not the header type, so it counts
        // as enabled.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            int size = section.getCount() + 1;
            if (position == 0) {
                return headers.getView(i, convertView, parent);
            }
            if (position < size) {
                return section.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        // Like getItem, a position past the last row yields no view.
        return null;
    }
}
