package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * One cover tile of a shop grid or row: the item's cover with its title under it. Taps are the
 * owner's (a grid's item click or the listener it sets); the tile keeps the screen's link
 * listener and content type for them.
 */
public class FeatureBookItemView extends LinearLayout {

    /** Width to height of a cover. */
    private static final float COVER_RATIO = 1.4f;

    private final BannerItemListener linkListener;
    private final int contentType;
    private final ImageView coverView;
    private final TextView titleView;
    private FeatureItemInfo info;

    public FeatureBookItemView(Context context, BannerItemListener linkListener, int contentType) {
        super(context);
        this.linkListener = linkListener;
        this.contentType = contentType;
        setOrientation(VERTICAL);
        int padding = dp(4);
        setPadding(padding, padding, padding, padding);
        coverView = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(Math.round(width * COVER_RATIO), MeasureSpec.EXACTLY));
            }
        };
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** Shows the item; a recycled tile drops the previous cover first. */
    public void setInfo(FeatureItemInfo info) {
        this.info = info;
        titleView.setText(info == null ? null : info.getTitle());
        coverView.setImageDrawable(null);
        if (info != null && !TextUtils.isEmpty(info.getImageUrl())) {
            Glide.with(getContext()).load(info.getImageUrl()).into(coverView);
        }
    }

    public FeatureItemInfo getInfo() {
        return info;
    }

    public BannerItemListener getLinkListener() {
        return linkListener;
    }

    public int getContentType() {
        return contentType;
    }
}
