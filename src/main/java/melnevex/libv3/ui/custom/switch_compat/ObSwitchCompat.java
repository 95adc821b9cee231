/*
 * Draws a two-half switch whose state follows a bound ViewPager. The page listener, the click
 * listener and setCurrentTab all write one shared field, currentPosition, which onDraw reads to
 * place the thumb and colour the titles. Titles come from the pager's adapter, so nothing shows
 * until setupWithViewPager is called. Size setters and the text size change the measured size and
 * so request layout; drawable and colour setters only redraw.
 */
package melnevex.libv3.ui.custom.switch_compat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A two-position switch bound to a ViewPager (the store's first and second page): the track shows
 * both page titles, the thumb sits over the current one with its title. A tap moves the pager to
 * the other page; a page change moves the thumb.
 */
public class ObSwitchCompat extends View {

    /**
     * The same paint measures the titles in halfWidth and draws them in onDraw, so its text size
     * affects layout as well as drawing.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    private int thumbWidth;
    private int thumbHeight;
    private int trackHeight;
    private int thumbTextColor;
    private int trackTextColor;
    /**
     * onDraw puts the thumb on the left only for 0; any other value puts it on the right half.
     */
    private int currentPosition;

    /**
     * Kept as one field instance so that setupWithViewPager can remove exactly this listener from
     * a previously bound pager.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            invalidate();
        }
    };

    public ObSwitchCompat(Context context) {
        this(context, null);
    }

    public ObSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only asks the pager to change page; the thumb moves later, when
                // pageListener sees the new page. A pager with fewer than two pages ignores taps.
                if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                    viewPager.setCurrentItem(currentPosition == 0 ? 1 : 0);
                }
            }
        });
    }

    public void setupWithViewPager(ViewPager pager) {
        // Detach from the old pager first, or its page changes would keep moving this thumb.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // Unbinding with null puts the thumb back on the first half.
        currentPosition = pager != null ? pager.getCurrentItem() : 0;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        // New titles can change the measured width, so a redraw alone is not enough.
        requestLayout();
        invalidate();
    }

    /** 0 for the first page, 1 for the second. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Moves the thumb, and the bound pager, to page 0 or 1. */
    public void setCurrentTab(int position) {
        currentPosition = position;
        // The position is stored and drawn even when the pager has no such page; the pager is
        // moved only when the page exists.
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position);
        }
        invalidate();
    }

    public void setThumbWidth(int width) {
        thumbWidth = width;
        requestLayout();
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
        requestLayout();
    }

    public void setTrackHeight(int height) {
        trackHeight = height;
        requestLayout();
    }

    /**
     * The size is in pixels; layout is requested because halfWidth and the font spacing used in
     * onMeasure both depend on it.
     */
    public void setTitleTextSize(int size) {
        textPaint.setTextSize(size);
        requestLayout();
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
        invalidate();
    }

    public void setTrackDrawable(Drawable drawable) {
        trackDrawable = drawable;
        invalidate();
    }

    public void setThumbTextColor(int color) {
        thumbTextColor = color;
        invalidate();
    }

    public void setTrackTextColor(int color) {
        trackTextColor = color;
        invalidate();
    }

    private String title(int position) {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        // Returns an empty string when there is no pager, adapter, page or title, so measuring and
        // drawing never see null.
        if (adapter == null || position >= adapter.getCount() || adapter.getPageTitle(position) == null) {
            return "";
        }
        return adapter.getPageTitle(position).toString();
    }

    /** Each half is as wide as the thumb or the longer title, whichever is wider. */
    private int halfWidth() {
        // With titles 80 and 120 px wide, 10 px of padding on each side and a thumb width of 100,
        // the half is max(100, 140) = 140 and the measured width is 280.
        float text = Math.max(textPaint.measureText(title(0)), textPaint.measureText(title(1)));
        return Math.max(thumbWidth, (int) Math.ceil(text) + getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the tallest of the track, the thumb and one line of title text.
        int height = Math.max(Math.max(trackHeight, thumbHeight), (int) Math.ceil(textPaint.getFontSpacing()));
        setMeasuredDimension(resolveSize(2 * halfWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int half = width / 2;
        // Centres the track vertically; a height of 0, or one above the view's height, fills the
        // whole height. For a view 40 px high with a 24 px track, trackTop is 8 and the bounds run
        // from 8 to 32.
        int trackTop = (height - Math.min(height, trackHeight > 0 ? trackHeight : height)) / 2;
        if (trackDrawable != null) {
            trackDrawable.setBounds(0, trackTop, width, height - trackTop);
            trackDrawable.draw(canvas);
        }
        int thumbLeft = currentPosition == 0 ? 0 : half;
        int thumbTop = (height - Math.min(height, thumbHeight > 0 ? thumbHeight : height)) / 2;
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbLeft, thumbTop, thumbLeft + half, height - thumbTop);
            thumbDrawable.draw(canvas);
        }
        // ascent is negative and descent is positive, so subtracting their mean puts the middle of
        // the glyphs on the view's centre line.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < 2; i++) {
            textPaint.setColor(i == currentPosition ? thumbTextColor : trackTextColor);
            // The paint is centre-aligned, so x is the middle of half i.
            canvas.drawText(title(i), i * half + half / 2f, baseline, textPaint);
        }
    }
}
