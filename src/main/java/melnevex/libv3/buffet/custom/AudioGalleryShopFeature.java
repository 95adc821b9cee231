package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.catalog.BaseCatalogFragment;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.verticalhorizontallistview.adapter.AudioBannerAdapter;

/**
 * The audiobook catalog page's feed: the audio widgets the catalog's item URL lists (banners,
 * banner groups and rows of audiobooks), shown top to bottom. A tap opens the audiobook's detail,
 * a row's link opens the row's list; a pull loads the page again.
 */
public class AudioGalleryShopFeature extends FrameLayout implements BaseCatalogFragment.CatalogFeed {

    private final Activity activity;
    private final Fragment owner;
    private final AudioBannerAdapter adapter;
    private final PullToRefresh pullToRefresh;
    private String catalogName;
    private String catalogUrl;
    private ContentType contentType;

    private final ItemView.AudioItemListener itemListener = new ItemView.AudioItemListener() {
        @Override
        public void onItemSelected(AudioBookInfo item, String categoryTitle) {
            new AudioActions(activity).openAudioDetail(item, categoryTitle);
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo item, String categoryTitle, AudioBookInfo rowItem, int position) {
            new AudioActions(activity).openAudioDetail(item, categoryTitle);
        }

        @Override
        public void onItemClick(String linkUrl, String title) {
            new AudioActions(activity).openSection(linkUrl, title);
        }
    };

    /** The page's feed is this view (feedView, the page's field, is not set yet when the view is made). */
    public AudioGalleryShopFeature(Activity activity, Fragment owner, BaseCatalogFragment.CatalogFeed feedView,
                                   ContentType contentType) {
        super(activity);
        this.activity = activity;
        this.owner = owner;
        this.contentType = contentType;
        SwipeRefreshLayout swipeLayout = new SwipeRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        swipeLayout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullToRefresh = new PullToRefresh(activity, swipeLayout, new RefreshListener() {
            @Override
            public void onRefresh() {
                if (catalogUrl != null) {
                    load(catalogName, catalogUrl, AudioGalleryShopFeature.this.contentType, false);
                }
            }
        });
        adapter = new AudioBannerAdapter(contentType.getIntValue(), activity, pullToRefresh);
        adapter.registerItemListener(itemListener);
        list.setAdapter(adapter);
    }

    @Override
    public void load(String catalogName, String url, ContentType contentType, boolean etag) {
        this.catalogName = catalogName;
        this.catalogUrl = url;
        this.contentType = contentType;
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(url,
                new ApiCallback<ObAudioWidgetCoreRequestResult>() {
                    @Override
                    public void onComplete(ObAudioWidgetCoreRequestResult result) {
                        pullToRefresh.setRefreshing(false);
                        if (!owner.isAdded() || result == null || result.getResult() == null) {
                            return;
                        }
                        adapter.setItems(new ArrayList<>(result.getResult().getWidgets()));
                    }

                    @Override
                    public void onCachingBody(ObAudioWidgetCoreRequestResult result) {
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        pullToRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String message) {
                        pullToRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void clearItems() {
        List<AudioBookInfo> none = new ArrayList<>();
        adapter.setItems(none);
    }
}
