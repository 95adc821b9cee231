package melnevex.lib.ui.custom.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.R;

/**
 * The row of an audio (or other shop) item whose wish-list mark the screens keep up to date: the
 * wish-list icon (R.id.wish_list_icon) is selected and full while the item is on the user's
 * wish list, and greyed out while it is not.
 */
public class AudioItemViewHolder extends RecyclerView.ViewHolder {

    private final ImageView wishIcon;

    public AudioItemViewHolder(View itemView) {
        super(itemView);
        wishIcon = (ImageView) itemView.findViewById(R.id.wish_list_icon);
    }

    /** Shows whether the item is on the wish list. */
    public void setWishState(boolean wished) {
        if (wishIcon == null) {
            return;
        }
        wishIcon.setSelected(wished);
        wishIcon.setImageResource(wished ? R.drawable.ic_wish_list : R.drawable.ic_wish_list_disabled);
    }
}
