package melnevex.libv3.ui.baseclass.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.R;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.content.ContentListAdapter.ItemClickListener;

/**
 * The audiobooks of an audio category, one tile each (cover, title, author, price and sample
 * button). The tile's buttons go to the screen's item listener; a tap on the tile goes to the
 * click listener with the position.
 */
public class AudioCategoryAdapter extends RecyclerView.Adapter<AudioCategoryAdapter.TileHolder> {

    private List<AudioBookInfo> items = new ArrayList<>();
    private AudioItemListener itemListener;
    private Activity activity;
    private ItemClickListener clickListener;

    /**
     * Shows these items, with the listener their buttons call. The list is kept as given: when the
     * screen adds to it, notifyDataSetChanged() shows the additions.
     */
    public void setItems(List<AudioBookInfo> newItems, AudioItemListener listener, Activity activity) {
        this.itemListener = listener;
        this.activity = activity;
        this.items = newItems != null ? newItems : new ArrayList<AudioBookInfo>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /** In a one-column grid (the lists' default) the tiles stand R.integer.columns to a row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getSpanCount() == 1) {
            ((GridLayoutManager) layoutManager).setSpanCount(recyclerView.getResources().getInteger(R.integer.columns));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FeatureBookAudioItemView view = new FeatureBookAudioItemView(parent.getContext(), itemListener, activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        holder.tile.setInfo(items.get(position));
        holder.tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (clickListener != null && at != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(at);
                }
            }
        });
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final FeatureBookAudioItemView tile;

        TileHolder(FeatureBookAudioItemView tile) {
            super(tile);
            this.tile = tile;
        }
    }
}
