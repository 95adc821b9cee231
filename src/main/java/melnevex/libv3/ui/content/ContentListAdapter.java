/*
 * Adapter for shop item lists that turns FeatureItemInfo entries into rows. It picks the holder
 * class from each item's content type, or forces the featured layout for all rows. Items live in
 * an internal list that replaceItems, appendItems and clearItems change. A price request then runs
 * for the new entries, and a full notifyDataSetChanged follows its result. Images load through one
 * shared Glide bitmap request builder, and recycled holders have their image requests cleared.
 */
package melnevex.libv3.ui.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.SettingsStore;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.pages.shop.holder.ArticleViewHolder;
import melnevex.libv3.pages.shop.holder.AudioViewHolder;
import melnevex.libv3.pages.shop.holder.ContentViewHolder;
import melnevex.libv3.pages.shop.holder.FeaturedViewHolder;
import melnevex.libv3.pages.shop.holder.SkillLaneViewHolder;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.shop.sample.ShopActions;

import logging.LogUtil;
import app.config.FeatureFlags;
import com.bumptech.glide.BitmapTypeRequest;
import common.util.callback.Callbacks.ResultCallback;

/**
 * Items are shown with a view type chosen per content type, and prices are fetched for new items
 * after they are added. onCreateViewHolder, onBindViewHolder and onViewRecycled must map each type number to
 * the same holder class, or the casts throw ClassCastException.
 */
public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = LogUtil.tag(ContentListAdapter.class);
  protected FragmentActivity activity;
  /**
   * Adapter-owned list. getItems exposes it directly, so outside changes show up without a notify.
   */
  private List<FeatureItemInfo> items = new ArrayList<>();

  private ItemClickListener clickListener;

  /**
   * Type numbers returned by getItemViewType and matched in the create, bind and recycle methods.
   */
  private int viewTypeDefault = 3; // default
  private int viewTypeSkillLane = 5; // skilllane
  private int viewTypeArticle = 7; // article
  private int viewTypeFeatured = 8; // featured
  private int viewTypeReserved = 5;
  private int viewTypeAudio = 6; // audio
  private ShopActions.ShopActionsImpl imageOptions;
  private final BitmapTypeRequest<String> requestBuilder;
  private boolean useAltLayout = false;

  /**
   * When false, no price request is made for added items.
   */
  private boolean prefetchEnabled = true;

  protected SettingsStore cacheLoader;

  /**
   * When true, every position uses the featured type regardless of content type.
   */
  private boolean forceFeaturedType = false;

  public ContentListAdapter(FragmentActivity activity) {
    this.activity = activity;
    imageOptions = ShopActions.create(activity);
    requestBuilder = Glide.with(activity).from(String.class).asBitmap();
  }

  /**
   * Skips the request for an empty batch. The whole list is redrawn when the fetcher reports back,
   * because the callback carries no positions.
   */
  private void fetchPrices(List<FeatureItemInfo> shopItems) {
    if (prefetchEnabled) {
      if (shopItems.size() == 0) {
        return;
      }
      PaysbuyPriceFetcher.with().init(shopItems, new ResultCallback<Void>() {
        @Override
        public void onResult(Void aVoid) {
          ContentListAdapter.this.notifyDataSetChanged();
        }
      }).start();
    }
  }

  public void clearItems(boolean forceUpdate) {
    items.clear();
    if (forceUpdate) notifyDataSetChanged();
  }

  public void setPrefetchEnabled(boolean prefetchEnabled) {
    this.prefetchEnabled = prefetchEnabled;
  }

  public List<FeatureItemInfo> getItems() {
    return items;
  }

  public boolean isUseAltLayout() {
    return useAltLayout;
  }

  /**
   * Neither this nor appendItems calls notifyDataSetChanged. The redraw comes from the price
   * callback when prefetch is on; otherwise the caller must notify.
   */
  public void replaceItems(List<FeatureItemInfo> shopItems) {
    items.clear();
    items.addAll(shopItems);
    fetchPrices(items);
  }

  public void setUseAltLayout(boolean useAltLayout) {
    this.useAltLayout = useAltLayout;
  }

  public void setClickListener(ItemClickListener listener) {
    this.clickListener = listener;
  }

  public void setForceFeaturedType(boolean forceFeaturedType) {
    this.forceFeaturedType = forceFeaturedType;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Checked first, so it overrides the per-item choice. Example: an AUDIO item normally gets 6
    // but gets 8 while this is set.
    if (forceFeaturedType) {
      return viewTypeFeatured;
    }
    FeatureItemInfo shopItem = items.get(position);
    if (shopItem.getContentType() == ContentType.SKILLLANE) {
      return viewTypeSkillLane;
    } else if (shopItem.getContentType() == ContentType.ARTICLE) {
      return viewTypeArticle;
    } else if (shopItem.getContentType() == ContentType.AUDIO) {
      return viewTypeAudio;
    }
    return viewTypeDefault;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The pool size for each listed type is twice the max_recycled_views resource; a value of 5
    // allows 10 spare holders per type.
    int interval = recyclerView.getContext().getResources().getInteger(R.integer.max_recycled_views) * 2;

    recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeDefault, interval);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeSkillLane, interval);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeArticle, interval);
    recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeFeatured, interval);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    // The item is looked up by the holder's adapter position, while setPosition below receives the
    // bind position.
    FeatureItemInfo shopItem = items.get(holder.getAdapterPosition());
    int type = holder.getItemViewType();
    if (type == viewTypeSkillLane) {
      SkillLaneViewHolder vh = (SkillLaneViewHolder) holder;
      vh.setPosition(position);
      vh.bind(shopItem);
    } else if (type == viewTypeArticle) {
      ArticleViewHolder vh = (ArticleViewHolder) holder;
      vh.setPosition(position);
      vh.bind(shopItem);
    } else if (type == viewTypeAudio) {
      AudioViewHolder vh = (AudioViewHolder) holder;
      vh.setPosition(position);
      vh.setActions(imageOptions);
      vh.bind(shopItem);
      // Audio rows show the title and hide the price.
      vh.setShowTitle(true);
      vh.setShowPrice(false);
    } else if (type == viewTypeFeatured) {
      FeaturedViewHolder vh = (FeaturedViewHolder) holder;
      vh.setActions(imageOptions);
      vh.bind(shopItem);
    } else {
      ContentViewHolder vh = (ContentViewHolder) holder;
      vh.setActions(imageOptions);
      vh.setPosition(position);
      vh.bind(shopItem);
      // The alt-layout flag is passed on each bind, but the inflated layout itself was chosen when
      // the holder was created.
      vh.setUseAltLayout(useAltLayout);
      vh.setShowTitle(true);
    }
    // A listener is attached only when one is set at bind time; the check inside onClick covers a
    // listener cleared later.
    if (clickListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) {
            // Reports the position at click time rather than the one bound.
            clickListener.onItemClick(holder.getAdapterPosition());
          }
        }
      });
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == viewTypeSkillLane) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilllane, parent, false);
      return new SkillLaneViewHolder(view, imageOptions, ContentType.SKILLLANE.getIntValue());
    } else if (viewType == viewTypeArticle) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
      return new ArticleViewHolder(view, imageOptions, ContentType.ARTICLE.getIntValue());
    } else if (viewType == viewTypeAudio) {
      View view;
      // The alt layout is used only on phones with useAltLayout set; tablets always get
      // item_content.
      if (!useAltLayout || FeatureFlags.IS_TABLET) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
      } else {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_alt, parent, false);
      }
      return new AudioViewHolder(view, activity, ContentType.AUDIO, requestBuilder);
    } else if (viewType == viewTypeFeatured) {
      // Inflated from the activity rather than from the parent's context.
      View view = LayoutInflater.from(activity).inflate(R.layout.item_featured, parent, false);
      return new FeaturedViewHolder(view, activity);
    } else {
      View view;
      if (!useAltLayout || FeatureFlags.IS_TABLET) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
      } else {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_alt, parent, false);
      }
      // Default holders are created with ContentType.NONE.
      return new ContentViewHolder(view, ContentType.NONE, requestBuilder);
    }

  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    int type = holder.getItemViewType();
    ImageView imageView = null;
    if (type == viewTypeSkillLane) {
      SkillLaneViewHolder viewHolder = (SkillLaneViewHolder) holder;
      imageView = viewHolder.getImageView();
    } else if (type == viewTypeArticle) {
      ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
      imageView = viewHolder.getImageView();
    } else if (type == viewTypeAudio) {
      AudioViewHolder viewHolder = (AudioViewHolder) holder;
      imageView = viewHolder.getImageView();
    } else if (type == viewTypeFeatured) {
      FeaturedViewHolder viewHolder = (FeaturedViewHolder) holder;
      imageView = viewHolder.getImageView();
    } else {
      ContentViewHolder viewHolder = (ContentViewHolder) holder;
      imageView = viewHolder.getImageView();
      // Only the default holder has its bitmap nulled before the Glide request is cleared.
      imageView.setImageBitmap(null);
    }
    if (imageView != null) {
      // Cancels any pending load for the view, so a late image doesn't land in a reused row.
      Glide.clear(imageView);
    }

  }

  /**
   * Prices are fetched for the new batch only, not for the whole list.
   */
  public void appendItems(List<FeatureItemInfo> shopItems) {
    items.addAll(shopItems);
    fetchPrices(shopItems);
  }

  public interface ItemClickListener {
    void onItemClick(int position);
  }

}
