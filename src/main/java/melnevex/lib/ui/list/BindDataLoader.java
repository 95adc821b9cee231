package melnevex.lib.ui.list;

import android.graphics.Bitmap;

import common.task.async.AsyncJob;
import com.bumptech.glide.BitmapRequestBuilder;

/** Loads the item data in the background */
class BindDataLoader<T> implements AsyncJob.Worker<BitmapRequestBuilder<String, Bitmap>> {
	final BookViewHolder<T> holder;

	BindDataLoader(final BookViewHolder<T> holder) {
		this.holder = holder;
	}

	@Override
	public BitmapRequestBuilder<String, Bitmap> run() {
		// load data
		holder.loadItemData();
		return null;
	}
}
