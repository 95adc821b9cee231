package melnevex.lib.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a library list: it finds its views once and is bound to a position of its list. */
abstract class LibraryViewHolderBase extends RecyclerView.ViewHolder {

    final BaseListFragment<?> fragment;
    /** The tappable body of the row (the whole row). */
    final View itemLayout;

    LibraryViewHolderBase(BaseListFragment<?> fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.itemLayout = itemView;
    }

    /** Looks up the row's views in the inflated row; called once, before the first bind. */
    public abstract void findViews(View view);

    public abstract void bind(int position);
}
