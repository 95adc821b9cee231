/*
 * Supplies cart-group rows for both the closed view and the drop-down list of an adapter view:
 * getView and getDropDownView both go through bindView. bindView inflates item_cart_group or
 * reuses a recycled row through its ViewHolder tag, shows only the title at position 0 and, at
 * other positions, only an image that Glide loads from the item's URL. Items and the count come
 * from the list given to the constructor, and each row's id is its position.
 */
package melnevex.libv3.cartgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.dialog.ShoppingCartGroupItem;

public class CartGroupAdapter extends ArrayAdapter<ShoppingCartGroupItem.Item> {
    private List<ShoppingCartGroupItem.Item> items;
    /**
     * Overwritten on each bind, so only the holder of the row currently being bound is used.
     */
    private ViewHolder holder = null;

    public CartGroupAdapter(Context context, int textViewResourceId, List<ShoppingCartGroupItem.Item> items) {
        super(context, textViewResourceId, items);
        // getItem and getCount read this field rather than the superclass's copy.
        this.items = items;
    }

    @Override
    public ShoppingCartGroupItem.Item getItem(int position) {
        return items.get(position);
    }

    public View bindView(int position, View convertView, ViewGroup parent){
        // Pick up the item
        ShoppingCartGroupItem.Item u = items.get(position);

        // Inflate
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row must carry the ViewHolder tag set below, since that is how its views are
        // found again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = vi.inflate(R.layout.item_cart_group, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.cart_group_image);
            holder.title = (TextView) convertView.findViewById(R.id.cart_group_title);

            //set holder as tag
            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Both visibilities are set on every bind, because a recycled row may come from the other
        // case.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);

        } else {
            holder.title.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);

            // set image for group
            Glide.with(getContext()).load(u.getImageUrl()).into(holder.image);

        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
