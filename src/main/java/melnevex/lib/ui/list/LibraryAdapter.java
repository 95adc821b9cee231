package melnevex.lib.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.list.item.ListItem;

/**
 * The rows of a library list (LibraryItemViewHolder, inflated from the given layout with its
 * library_item_* views). The rows ask the fragment about their items and report taps to it.
 */
class LibraryAdapter extends RecyclerView.Adapter<LibraryViewHolderBase> {

    final BaseListFragment<Object> fragment;
    final List<ListItem<Object>> items;
    private final int layoutRes;

    LibraryAdapter(BaseListFragment<Object> fragment, List<ListItem<Object>> items, int layoutRes) {
        this.fragment = fragment;
        this.items = new ArrayList<>(items);
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LibraryViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        LibraryItemViewHolder holder = new LibraryItemViewHolder(this, view);
        holder.findViews(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LibraryViewHolderBase holder, int position) {
        holder.bind(position);
    }
}
