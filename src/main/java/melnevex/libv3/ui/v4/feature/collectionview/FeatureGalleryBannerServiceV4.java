package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.sample.ShopActionListener;

/**
 * The banner strip at the top of a shop v4 page: one page per banner, swiped
 * sideways; a tap opens the banner's link through the item select listener.
 */
public class FeatureGalleryBannerServiceV4 extends RelativeLayout {

    /** Height to width of a banner. */
    private static final float BANNER_RATIO = 0.4f;

    private final ViewPager pager;
    private final List<WidgetInfoServiceV4> banners = new ArrayList<>();
    private ShopActionListener itemSelectListener;

    public FeatureGalleryBannerServiceV4(Context context) {
        super(context);
        setId(R.id.bannerLayout);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Math.round(width * BANNER_RATIO), MeasureSpec.EXACTLY));
            }
        };
        pager.setAdapter(new BannerPagerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the banners (copied), from the first. */
    public void setInfo(List<WidgetInfoServiceV4> items) {
        banners.clear();
        if (items != null) {
            banners.addAll(items);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
    }

    public void setItemSelectListener(ShopActionListener listener) {
        this.itemSelectListener = listener;
    }

    private final class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final WidgetInfoServiceV4 banner = banners.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(banner.getTitle());
            if (!TextUtils.isEmpty(banner.getImageUrl())) {
                Glide.with(container.getContext()).load(banner.getImageUrl()).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {
                        itemSelectListener.openUrl("", banner.getTitle(), banner.getLinkUrl(), position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
