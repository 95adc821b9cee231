package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import melnevex.lib.R;

/**
 * A library cover. A sample carries a "SAMPLE" band across the bottom of the cover; a finished
 * (read to the end) item carries a check mark in a green circle at the top right.
 */
public class ObLibraryImageView extends AppCompatImageView {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private boolean sample;
    private boolean complete;

    public ObLibraryImageView(Context context) {
        this(context, null);
    }

    public ObLibraryImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObLibraryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        bandPaint.setColor(0xCC000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(11 * density);
        badgePaint.setColor(0xFF2E7D32);
        checkPaint.setColor(Color.WHITE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(2 * density);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIsSample(boolean sample) {
        if (this.sample != sample) {
            this.sample = sample;
            invalidate();
        }
    }

    public void setIsComplete(boolean complete) {
        if (this.complete != complete) {
            this.complete = complete;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (sample) {
            float bandHeight = 20 * density;
            canvas.drawRect(0, height - bandHeight, width, height, bandPaint);
            float baseline = height - bandHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(getResources().getString(R.string.library_cover_sample), width / 2f, baseline, textPaint);
        }
        if (complete) {
            float radius = 10 * density;
            float cx = width - radius - 4 * density;
            float cy = radius + 4 * density;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            checkPath.reset();
            checkPath.moveTo(cx - radius * 0.45f, cy);
            checkPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            checkPath.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(checkPath, checkPaint);
        }
    }
}
