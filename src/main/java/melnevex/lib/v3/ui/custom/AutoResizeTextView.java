package melnevex.lib.v3.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text shrinks, down to 8sp, until it fits the view's size instead of being
 * cut off; the size set in the layout is the largest it uses.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final int MIN_TEXT_SIZE_SP = 8;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().scaledDensity;
        int maxSp = Math.max(MIN_TEXT_SIZE_SP + 1, Math.round(getTextSize() / density));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, MIN_TEXT_SIZE_SP, maxSp, 1,
                android.util.TypedValue.COMPLEX_UNIT_SP);
    }
}
