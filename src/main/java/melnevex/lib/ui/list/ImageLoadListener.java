/*
 * Result listener for the AsyncJob that bindItem starts. It ignores the worker's result and only
 * calls holder.bindViews once the data has loaded.
 */
package melnevex.lib.ui.list;

import android.graphics.Bitmap;

import common.task.async.AsyncJob;
import com.bumptech.glide.BitmapRequestBuilder;

/** Binds the view data after loading */
class ImageLoadListener<T> implements AsyncJob.ResultListener<BitmapRequestBuilder<String, Bitmap>> {
	final BookViewHolder<T> holder;

	ImageLoadListener(final BookViewHolder<T> holder) {
		this.holder = holder;
	}

	@Override
	public void onResult(BitmapRequestBuilder<String, Bitmap> result) {
		holder.bindViews();
	}
}
