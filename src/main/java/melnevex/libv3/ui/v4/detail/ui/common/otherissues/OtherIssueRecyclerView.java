/*
 * Draws a horizontal row of covers with titles for OtherIssueFragment. Each constructor inflates a
 * layout holding a RecyclerView into this LinearLayout. setInfo then looks up that RecyclerView
 * and installs a horizontal LinearLayoutManager and a new CoverAdapter over the given items. The
 * adapter loads each cover through a Glide bitmap request and passes taps to the abstract
 * onItemClick, which callers implement.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.item.OtherIssueItem;

public abstract class OtherIssueRecyclerView extends LinearLayout {

    public abstract void onItemClick(View view, OtherIssueItem item);

    private RecyclerView recyclerView;

    private ContentType contentType;

    public OtherIssueRecyclerView(Context context) {
        super(context);
        inflate(context, R.layout.other_issue_recycler_view, this);
    }

    public OtherIssueRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.other_issue_recycler_view, this);
    }

    public OtherIssueRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.other_issue_recycler_view, this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OtherIssueRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.other_issue_recycler_view, this);
    }

    private void findRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * Must be called before any items appear, since the RecyclerView is looked up here; each call
     * replaces the layout manager and adapter instead of updating the existing ones.
     */
    public void setInfo(List<OtherIssueItem> items, ContentType contentType) {

        findRecyclerView();

        this.contentType = contentType;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        final RecyclerView.Adapter adapter = new CoverAdapter(getContext(), items);

        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        recyclerView.requestLayout();
        recyclerView.invalidate();
    }

    /**
     * Copies the caller's items into its own list, so clearing or refilling the fragment's list
     * later does not change what this adapter shows.
     */
    private class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {

        public class CoverViewHolder extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView title;
            View root;
            public CoverViewHolder(View itemView) {
                super(itemView);
                root = itemView;
                cover = itemView.findViewById(R.id.imgCover);
                title = itemView.findViewById(R.id.txtTitle);

            }
        }

        /**
         * Built once from the adapter's context and reused for every row bound.
         */
        private final BitmapTypeRequest<String> imageRequest;
        private List<OtherIssueItem> items = new ArrayList<>();

        public CoverAdapter(Context context, List<OtherIssueItem> items) {
            this.items.clear();
            this.imageRequest = Glide.with(context).from(String.class).asBitmap();
            this.items.addAll(items);
        }

        @Override
        public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_back_issue_v3, parent, false);
            return new CoverViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final CoverViewHolder holder, int position) {
            final OtherIssueItem item = items.get(position);
            // Clearing the image first keeps a recycled row from showing the previous item's cover
            // while the new one loads.
            holder.cover.setImageBitmap(null);
            imageRequest
                    .load(item.getImageUrl())
                    .animate(android.R.anim.fade_in)
                    .into(holder.cover);
            holder.title.setText(item.getTitle());
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the bound position, so the tap
                    // reports the item currently in that row.
                    OtherIssueRecyclerView.this.onItemClick(v, items.get(holder.getAdapterPosition()));
                }
            });
        }
    }

}
