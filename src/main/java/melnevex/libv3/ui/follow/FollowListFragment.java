/*
 * Shows a vertical list of followable items, one row each with an avatar image, a name and a
 * follow button. newInstance stores the content type as an int in the argument bundle and copies
 * the given items into the fragment's own list. onViewCreated then builds the RecyclerView with a
 * linear layout manager and an adapter that copies that list again. Each row's follow button gets
 * a model that looks up the row's data when asked and takes the content type and host activity
 * from the fragment. The items live only in a field, not in the arguments bundle.
 */
package melnevex.libv3.ui.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.ui.screen.detail.header.section.follow.model.FollowItem;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;
import melnevex.libv3.ui.v4.view.followbutton.model.FollowButtonModel;
import com.bumptech.glide.Glide;

public class FollowListFragment extends ShopBaseFragment {

    /**
     * Bundle key under which newInstance writes the content type's int value and getContentType
     * reads it back.
     */
    private static String contentTypeArgKey = "ARG_KEY_CONTENT_TYPE";
    private RecyclerView recyclerView;
    /**
     * Filled by setItems from newInstance. createAdapter hands it to a FollowAdapter, which copies
     * it, so later changes here do not reach an adapter that was already built.
     */
    private List<FollowItem> items = new ArrayList<>();

    /**
     * Falls back to BOOK in two cases: when there are no arguments, and when the key is missing,
     * because BOOK's int value is the default passed to getInt before parseType.
     */
    private ContentType getContentType() {
        Bundle args = getArguments();
        if (args != null) {
            return ContentType.parseType(args.getInt(contentTypeArgKey, ContentType.BOOK.getIntValue()));
        } else {
            return ContentType.BOOK;
        }
    }

    /**
     * Inner (non-static) class, so it can reach the fragment's getContext, getContentType and
     * getActivity for each row.
     */
    public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

        List<FollowItem> items = new ArrayList<>();

        /**
         * Copies the given list into its own, so the adapter keeps the contents it had when it was
         * built.
         */
        public FollowAdapter(List<FollowItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(FollowViewHolder holder, int position) {
            // The image is loaded only for a non-empty URL. Otherwise the avatar view is left as
            // it is.
            if (!TextUtils.isEmpty(this.items.get(position).getImageUrl()))
                Glide.with(holder.itemView.getContext()).load(this.items.get(position).getImageUrl()).into(holder.avatarImage);
            holder.nameText.setText(this.items.get(position).getName());
            // Each getter reads holder.getAdapterPosition() when the button calls it, not the
            // position passed to this bind. The button therefore reads the row the holder shows at
            // that moment.
            holder.followButton.setModel(new FollowButtonModel() {
                @Override
                public String getName() {
                    return items.get(holder.getAdapterPosition()).getName();
                }

                @Override
                public int getId() {
                    return items.get(holder.getAdapterPosition()).getId();
                }

                @Override
                public int getFollowCount() {
                    return items.get(holder.getAdapterPosition()).getFollowCount();
                }

                @Override
                public int getType() {
                    return items.get(holder.getAdapterPosition()).getType();
                }

                @Override
                public ContentType getContentType() {
                    return FollowListFragment.this.getContentType();
                }

                @Override
                public FragmentActivity getHostActivity() {
                    return FollowListFragment.this.getActivity();
                }
            });
        }

        @Override
        public FollowViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_follow, parent, false);
            return new FollowViewHolder(view);
        }

        /**
         * Looks up the row's views once, so binding does not search the view tree again.
         */
        public class FollowViewHolder extends RecyclerView.ViewHolder {

            View root;
            ImageView avatarImage;
            TextView nameText;
            ObFollowView followButton;

            public FollowViewHolder(View itemView) {
                super(itemView);
                this.root = itemView;
                avatarImage = itemView.findViewById(R.id.cover_image);
                nameText = itemView.findViewById(R.id.name_text);
                followButton = itemView.findViewById(R.id.follow_button);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    /**
     * Needs the root view from onCreateView, which must contain a RecyclerView with id
     * recycler_view.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(createAdapter());
    }

    /**
     * The items are set straight on the instance and are not put in the bundle; only the content
     * type goes through the arguments.
     */
    public static FollowListFragment newInstance(List<FollowItem> follows, ContentType contentType) {
        Bundle bundle = new Bundle();
        FollowListFragment fragment = new FollowListFragment();
        bundle.putInt(contentTypeArgKey, contentType.getIntValue());
        fragment.setArguments(bundle);
        fragment.setItems(follows);
        return fragment;
    }

    private void setItems(List<FollowItem> follows) {
        items.clear();
        items.addAll(follows);
    }

    /**
     * Builds a new adapter over a copy of the current items each time it is called.
     */
    public RecyclerView.Adapter createAdapter() {
        return new FollowAdapter(items);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void trackScreenView() {

    }

    @Override
    public void update(Observable o, Object arg) {

    }
}
