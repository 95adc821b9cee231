package melnevex.lib.ui.list;

import android.graphics.Bitmap;
import com.bumptech.glide.BitmapRequestBuilder;

/** Loads the item data in the background */
class BindDataLoader<T> implements g.c.a.a_2.f_2<BitmapRequestBuilder<String, Bitmap>> {
	final BookViewHolder<T> holder;

	BindDataLoader(final BookViewHolder<T> holder) {
		this.holder = holder;
	}

	@Override
	public BitmapRequestBuilder<String, Bitmap> a() {
		// load data
		holder.loadItemData();
		return null;
	}
}
