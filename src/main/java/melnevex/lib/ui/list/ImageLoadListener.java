package melnevex.lib.ui.list;

import android.graphics.Bitmap;

/** Binds the view data after loading */
class ImageLoadListener<T> implements g.c.a.a_2.h_2<g.d.a.b_2<String, Bitmap>> {
	final BookViewHolder<T> holder;

	ImageLoadListener(final BookViewHolder<T> holder) {
		this.holder = holder;
	}

	@Override
	public void onResult(g.d.a.b_2<String, Bitmap> result) {
		holder.bindViews();
	}
}
