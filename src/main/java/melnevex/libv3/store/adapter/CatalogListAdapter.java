/*
 * Serves the rows straight from the list passed in, with a row's position as both its index and
 * its id; recycled rows are filled again instead of being inflated anew.
 */
package melnevex.libv3.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;

/**
 * The country picker's rows: one catalog package per row, its display text (the name when there
 * is none), checked while the catalog is marked as the selected package.
 */
public class CatalogListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CatalogInfo> catalogs;

    public CatalogListAdapter(Context context, ArrayList<CatalogInfo> catalogs) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.catalogs = catalogs != null ? catalogs : new ArrayList<CatalogInfo>();
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

    @Override
    public CatalogInfo getItem(int position) {
        return catalogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the row's place in the list, not the catalog in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only because every row comes from the platform's single-choice layout,
        // whose root is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        CatalogInfo catalog = getItem(position);
        String text = catalog.getDisplayText();
        // A null or empty display text falls back to the catalog's name.
        row.setText(TextUtils.isEmpty(text) ? catalog.getName() : text);
        // Set on every bind, so a recycled row never keeps the previous catalog's check mark.
        row.setChecked(catalog.isSelectedPackage());
        return row;
    }
}
