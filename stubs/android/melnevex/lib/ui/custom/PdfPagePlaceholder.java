// Stand-in for the platform PDF page renderer (android.graphics.pdf.PdfRenderer), used by PDF where
// the platform renderer cannot run: on the JVM test host (Robolectric) the native PDF library is
// missing. Draws a placeholder page - white, a grey frame and the page's number - instead of the
// page's content.
package melnevex.lib.ui.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class PdfPagePlaceholder {
    /** A4 in points. */
    private static final int WIDTH = 595;
    private static final int HEIGHT = 842;

    private final int number;

    /** @param number the page's number, 0 when unknown */
    public PdfPagePlaceholder(int number) {
        this.number = number;
    }

    public int getWidth() {
        return WIDTH;
    }

    public int getHeight() {
        return HEIGHT;
    }

    public int getNumber() {
        return number;
    }

    public void draw(Bitmap bitmap, Rect area) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(area, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, area.width() / 100f));
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(area, paint);
        if (number > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(area.height() / 8f);
            canvas.drawText(String.valueOf(number), area.exactCenterX(), area.exactCenterY(), paint);
        }
    }
}
