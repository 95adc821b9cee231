/*
 * Shows the shop's promotions as a scrolling list with pull-to-refresh. The first request is made
 * from onStart, and each swipe makes another. Every callback outcome goes through showPromotions,
 * which owns the shared promotions list that the adapter reads. A cached body and the fresh answer
 * can both arrive, and each replaces the list in turn. Tapping a row opens that promotion's link.
 */
package melnevex.libv3.ui.promotion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.service.shop.GetPromotionRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.utilities.AudioActions;

/**
 * The promotions tab (app_has_promotion): the shop's promotions (GetPromotionInfo), in the
 * server's order, pull to refresh. A promotion opens its link.
 */
public class PromotionFragment extends Fragment {

    /** The promotions of the default sort, one page of PAGE_SIZE. */
    private static final String SORT_ID = "0";
    private static final int PAGE_SIZE = 50;

    /**
     * The adapter's backing list; it is filled only by showPromotions and is kept across refreshes
     * and view recreation, because it belongs to the fragment rather than the view.
     */
    private final List<GetPromotionInfo> promotions = new ArrayList<>();
    private final PromotionListAdapter adapter = new PromotionListAdapter();
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private View emptyView;
    /**
     * Set on the first onStart so that coming back to the tab doesn't request again; later loads
     * come only from the swipe.
     */
    private boolean loaded;

    public PromotionFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion, container, false);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPromotions();
            }
        });
        loadingView = view.findViewById(R.id.layout_loading);
        emptyView = view.findViewById(R.id.empty_text);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            loadPromotions();
        }
    }

    private void loadPromotions() {
        // Always asks for offset 0, so a refresh fetches the same first page of at most PAGE_SIZE
        // (50) promotions again.
        NewObService.Companion.getInstance().getObShopAPI().requestGetPromotionInfo(SORT_ID, 0, PAGE_SIZE,
                new ApiCallback<GetPromotionRequestResult>() {
                    @Override
                    public void onCachingBody(GetPromotionRequestResult result) {
                        // A cached answer is shown at once; onComplete then overwrites it with the
                        // server's answer.
                        showPromotions(result.getResult());
                    }

                    @Override
                    public void onComplete(GetPromotionRequestResult result) {
                        showPromotions(result.getResult());
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        // Both failures pass null, so the list stays as it was and only the
                        // loading and refresh indicators are cleared.
                        showPromotions(null);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String message) {
                        showPromotions(null);
                    }
                });
    }

    /** A failed load (null) keeps the promotions shown before. */
    private void showPromotions(List<GetPromotionInfo> result) {
        // The answer can arrive after the view is gone; touching the stored views then would
        // update stale views, so it is ignored.
        if (getView() == null) {
            return;
        }
        // A null list from a successful answer is treated like a failure. An empty list does clear
        // the list, and then the empty text is shown.
        if (result != null) {
            promotions.clear();
            promotions.addAll(result);
            adapter.notifyDataSetChanged();
        }
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        // Reads the list after any replacement, e.g. an error on the very first load leaves it
        // empty, so the empty text appears.
        emptyView.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openPromotion(GetPromotionInfo promotion) {
        // A click that arrives while the fragment is detached from its activity is dropped.
        if (getActivity() != null) {
            new AudioActions(getActivity()).openLink(promotion.getLinkUrl(), promotion.getTitle());
        }
    }

    /**
     * Hides a text view whose text is null or empty, so that rows without a subtitle or detail
     * don't leave a blank line.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private class PromotionListAdapter extends RecyclerView.Adapter<PromotionHolder> {

        @NonNull
        @Override
        public PromotionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PromotionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_promotion, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PromotionHolder holder, int position) {
            // Positions map straight onto the promotions list, in the order the server sent.
            holder.bind(promotions.get(position));
        }

        @Override
        public int getItemCount() {
            return promotions.size();
        }
    }

    private class PromotionHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final TextView subtitle;
        private final TextView detail;

        PromotionHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_cover);
            title = itemView.findViewById(R.id.item_title);
            subtitle = itemView.findViewById(R.id.item_subtitle);
            detail = itemView.findViewById(R.id.item_description);
        }

        void bind(final GetPromotionInfo promotion) {
            setText(title, promotion.getTitle());
            setText(subtitle, promotion.getSubTitle());
            setText(detail, promotion.getDetail());
            // Clears the picture first because holders are recycled; without this, a row whose
            // promotion has no image URL would keep a previous row's picture.
            image.setImageDrawable(null);
            if (!TextUtils.isEmpty(promotion.getImageUrl())) {
                ImageLoader.getInstance().displayImage(promotion.getImageUrl(), image);
            }
            // Set again on every bind so that the click uses the promotion now bound, not the one
            // the holder showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPromotion(promotion);
                }
            });
        }
    }
}
