/*
 * Puts a ViewPager in a RelativeLayout and sizes its height from its width. The inner adapter
 * reads the banners list, which only setInfo replaces. The three abstract hooks supply each
 * banner's title (used as the image's content description), its image URL and its tap action.
 */
package melnevex.libv3.ui.feature;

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

/**
 * A banner strip at the top of a shop page: one page per banner, swiped sideways. Subclasses say
 * what a banner of their model shows and what a tap on it does.
 */
public abstract class BannerGallery<T> extends RelativeLayout {

    /** Height to width of a banner. */
    private static final float BANNER_RATIO = 0.4f;

    protected final ViewPager pager;
    /**
     * A copy of the caller's list, so later changes to that list do not reach the adapter before
     * the next setInfo.
     */
    private final List<T> banners = new ArrayList<>();

    public BannerGallery(Context context) {
        super(context);
        setId(R.id.bannerLayout);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The parent's height spec is ignored: a width of 1000 px gives an exact height of
                // 400 px.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Math.round(width * BANNER_RATIO), MeasureSpec.EXACTLY));
            }
        };
        pager.setAdapter(new BannerPagerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the banners (copied), from the first. */
    public void setInfo(List<T> items) {
        banners.clear();
        if (items != null) {
            banners.addAll(items);
        }
        // ViewPager throws if the adapter's count changes without this notification.
        pager.getAdapter().notifyDataSetChanged();
        // Jumps to the first banner with no animation; with an empty list there are no pages to
        // show.
        pager.setCurrentItem(0, false);
    }

    protected abstract String titleOf(T banner);

    protected abstract String imageUrlOf(T banner);

    /** A tap on the banner at position. */
    protected abstract void onBannerTap(T banner, int position);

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
            // POSITION_NONE makes every page be destroyed and rebuilt on each
            // notifyDataSetChanged, so new banners replace the old views even at the same
            // positions.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The banner and its position are captured for the click listener when the page is
            // made; because pages are rebuilt on every data change, the pair stays matched.
            final T banner = banners.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(titleOf(banner));
            String imageUrl = imageUrlOf(banner);
            // A null or empty URL leaves the image blank, and Glide is not called.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(container.getContext()).load(imageUrl).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerTap(banner, position);
                }
            });
            container.addView(image);
            // The view itself is the page's key, which matches the identity check in
            // isViewFromObject and the cast in destroyItem.
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
