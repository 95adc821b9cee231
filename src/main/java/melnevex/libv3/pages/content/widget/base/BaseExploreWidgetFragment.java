/*
 * Builds a plain vertical list, entirely in code, from the list stored under the widget-info
 * argument. Each row shows one entry, and a tap asks the subclass for a detail dialog and shows
 * it. The arguments are read when the view is created, so they must be set before the fragment is
 * shown. Observer updates are ignored, and createFilteredFragment is not called here.
 */
package melnevex.libv3.pages.content.widget.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;

/**
 * The explore counterpart of BaseWidgetFragment: a list of explore entries (categories) of one
 * content type, read from the same argument keys. Tapping an entry opens its page
 * (createDetailFragment) as a dialog.
 */
public abstract class BaseExploreWidgetFragment extends AnalyticFragment {

    /** The page of one explore entry. */
    public abstract DialogFragment createDetailFragment(String linkUrl, String title);

    /** The same screen for a part of the entries. */
    public abstract BaseExploreWidgetFragment createFilteredFragment(ArrayList<ExploreItems> exploreItems);

    /** The content type in the arguments (books when none). */
    protected ContentType getContentType() {
        // With no arguments, or no content-type key, this falls back to BOOK's int value before
        // parsing.
        return ContentType.parseType(getArguments() != null
                ? getArguments().getInt(BaseWidgetFragment.CONTENT_TYPE_ARG, ContentType.BOOK.getIntValue())
                : ContentType.BOOK.getIntValue());
    }

    @SuppressWarnings("unchecked")
    private List<ExploreItems> getExploreItems() {
        // The argument is read as a plain Serializable; anything that is not a List, including a
        // missing key, gives an empty list and so a screen with no rows.
        Object items = getArguments() != null ? getArguments().getSerializable(BaseWidgetFragment.WIDGET_INFO_ARG) : null;
        // The cast is unchecked: the elements are not verified here and are only cast to
        // ExploreItems when a row is bound.
        return items instanceof List ? (List<ExploreItems>) items : new ArrayList<ExploreItems>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout resource is used; the RecyclerView itself is the fragment's root view.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The entries are read once per view creation and captured by the adapter, so later
        // argument changes show only after the view is recreated.
        final List<ExploreItems> entries = getExploreItems();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The root of simple_list_item_1 is a TextView, which is what makes this cast and
                // the one in onBindViewHolder hold.
                TextView row = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // row.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The row shows the display text when it is not null, else the name; the dialog
                // always gets the name as its title.
                final ExploreItems entry = entries.get(position);
                ((TextView) holder.itemView).setText(entry.getDisplayText() != null ? entry.getDisplayText() : entry.getmName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap arriving after the fragment is detached is dropped, since
                        // getParentFragmentManager would throw then.
                        if (isAdded()) {
                            createDetailFragment(entry.getLinkUrl(), entry.getmName()).show(getParentFragmentManager(), "");
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }
        });
        return list;
    }

    /**
     * Notifications are ignored; the list changes only when the view is built again.
     */
    @Override
    public void update(Observable observable, Object data) {
    }
}
