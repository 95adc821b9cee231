package melnevex.lib.ui.list;

import android.graphics.Bitmap;

import common.task.async.AsyncJob;
import com.bumptech.glide.BitmapRequestBuilder;

/** Loads the item data in the background */
class BindDataLoader<T> implements AsyncJob.Worker<BitmapRequestBuilder<String, Bitmap>> {
	final BookViewHolder<T> holder;
	/** The row the holder showed when the job started. */
	final int position;

	BindDataLoader(final BookViewHolder<T> holder) {
		this.holder = holder;
		this.position = holder.position;
	}

	@Override
	public BitmapRequestBuilder<String, Bitmap> run() {
		// load data
		holder.loadItemData(position);
		return null;
	}
}
