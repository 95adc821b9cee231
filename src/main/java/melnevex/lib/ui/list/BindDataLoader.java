package melnevex.lib.ui.list;

import android.graphics.Bitmap;

/** Loads the item data in the background */
class BindDataLoader<T> implements g.c.a.a_2.f_2<g.d.a.b_2<String, Bitmap>> {
	final BookViewHolder<T> holder;

	BindDataLoader(final BookViewHolder<T> holder) {
		this.holder = holder;
	}

	@Override
	public g.d.a.b_2<String, Bitmap> a() {
		// load data
		holder.loadItemData();
		return null;
	}
}
