/*
 * Holds one row's views and the values shown in them, and binds them in two stages. bindItem sets
 * position, clears the old cover and shows download progress. It then starts an AsyncJob whose
 * worker calls loadItemData for that position and whose listener calls bindViews, which posts
 * BindViewRunnable to the UI thread; Glide loads the cover alongside. The text, icon and flag
 * fields carry state from loadItemData to BindViewRunnable. findViews must run before bindItem.
 */
package melnevex.lib.ui.list;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.lib.R;
import melnevex.lib.ui.custom.ObLibraryImageView;
import melnevex.lib.ui.list.item.ListItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.BitmapRequestBuilder;
import common.task.async.AsyncJob;

/** View holder for list and grid items */
class BookViewHolder<T> extends ItemListFragment.ItemViewHolder {
	String titleText = "";
	String subtitleText = "";
	String descriptionText = "";
	/**
	 * -1 means no badge icon; BindViewRunnable checks for it.
	 */
	int primaryIconRes = -1;
	int secondaryIconRes = -1;
	boolean showDivider = true;
	/**
	 * True for a group item on the root page; such rows open their children on tap and hide the
	 * menu button.
	 */
	boolean locked = false;
	/**
	 * Index into the fragment's items of the row currently shown; listeners read it at click time.
	 */
	int position;
	final ItemListFragment<T>.ItemAdapter adapter;
	ImageView badgeIcon;
	private ObLibraryImageView coverView;
	private ProgressBar progressBar;
	TextView titleView;
	TextView subtitleView;
	TextView descriptionView;
	CheckBox checkBox;
	View checkOverlay;
	ImageButton menuButton;

	BookViewHolder(
			ItemListFragment<T>.ItemAdapter adapter,
			View itemView) {
		super(itemView);
		this.adapter = adapter;
	}

	/**
	 * Runs on a background job for the row the holder showed when the job started. A job whose row
	 * the holder no longer shows leaves the texts alone; jobs run one at a time.
	 */
	final synchronized void loadItemData(int position) {
		if (position != this.position) {
			return;
		}
		ListItem<T> item = adapter.fragment.items.get(position);
		final T data = item.getData();
		titleText = adapter.fragment.getItemTitle(data);
		subtitleText = adapter.fragment.getItemSubtitle(data);
		descriptionText =
				adapter.fragment.getItemDescription(data);
		primaryIconRes = item.getIconRes();
		showDivider = adapter.fragment.isOverlayVisible(data);
		// Example: on the root page tabs.size() is 1, so a group is locked; once a child page is
		// pushed the size is 2 and groups on it are not locked.
		locked = adapter.fragment.isGroup(data) && adapter.fragment.tabs.size() <= 1;
		secondaryIconRes = adapter.fragment.getSecondaryIconRes(data);
		coverView.setIsSample(adapter.fragment.isSample(data));
		coverView.setIsComplete(adapter.fragment.isComplete(data));
	}

	final void bindViews() {
		// The list may have shrunk since the job started, so the position is checked again before
		// posting.
		if (adapter.fragment.items.isEmpty() ||
				position >= adapter.fragment.items.size() ||
				adapter.fragment.items.get(position) == null) {
			return;
		}
		if (adapter.fragment.getActivity() == null ||
				adapter.fragment.getActivity().isFinishing()) {
			return;
		}

		adapter.fragment.getActivity().runOnUiThread(new BindViewRunnable<>(this));
	}

	@Override
	public void bindItem(int position) {
		ListItem<T> item = adapter.fragment.items.get(position);
		final T data = item.getData();
		if (data == null) {
			return;
		}
		// Clears the previous cover so a recycled holder does not show another item's image while
		// Glide loads.
		coverView.setImageBitmap(null);
		// Must be set before the job is built, because BindDataLoader copies position in its
		// constructor.
		this.position = position;
		if (adapter.fragment.items.get(this.position).isDownloading()) {
			progressBar.setVisibility(View.VISIBLE);
			// Zero progress shows an indeterminate bar; otherwise max, secondary and main progress
			// come from the item.
			if (adapter.fragment.items.get(this.position).getProgress() == 0) {
				progressBar.setIndeterminate(true);
			} else {
				progressBar.setIndeterminate(false);
				progressBar.setMax(adapter.fragment.items.get(this.position).getMax());
				progressBar.setSecondaryProgress(adapter.fragment.items.get(this.position).getSecondaryProgress());
				progressBar.setProgress(adapter.fragment.items.get(this.position).getProgress());
			}
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}

		// Each bind starts a new job. A job for an older row leaves the texts alone through
		// loadItemData's position check, but its listener still calls bindViews for the row shown
		// now.
		AsyncJob<BitmapRequestBuilder<String, Bitmap>> job = new AsyncJob<>();
		job.setWorker(new BindDataLoader<>(this));
		job.setResultListener(new ImageLoadListener<>(this));
		job.start();
		// load image
		Glide.with(adapter.fragment.getContext())
				.load(adapter.fragment.getCoverUrl(
						adapter.fragment.items.get(this.position).getData()))
				.asBitmap().animate(R.anim.fade_in)
				.placeholder(R.drawable.placeholder_cover)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(coverView);

	}

	/**
	 * Called once by the adapter's onCreateViewHolder; the same ids are looked up in whichever row
	 * layout, grid or list, the adapter inflated.
	 */
	@Override
	public void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.item_title);
		coverView = (ObLibraryImageView) view.findViewById(R.id.item_cover);
		subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
		descriptionView = (TextView) view.findViewById(R.id.item_description);
		checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
		progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
		checkOverlay = view.findViewById(R.id.item_overlay);
		badgeIcon = (ImageView) view.findViewById(R.id.item_badge);
		menuButton = (ImageButton) view.findViewById(R.id.item_menu);
	}
}
