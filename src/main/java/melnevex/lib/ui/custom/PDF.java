package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.LogUtil;

/**
 * One page file of an issue (a one-page PDF) for rendering: its size in points and a draw into a
 * bitmap at a given scale and crop. Rendering is the platform's PdfRenderer; where the platform
 * renderer cannot open the file (no native PDF library on this host), PdfPagePlaceholder draws a
 * placeholder page with the page's number instead.
 */
public class PDF {
    private static final String TAG = LogUtil.makeLogTag(PDF.class);
    private static final Pattern PAGE_NAME = Pattern.compile("page_(\\d+)");

    private final int renderMode;
    private PdfRenderer renderer;
    private PdfRenderer.Page page;
    private PdfPagePlaceholder placeholder;

    /** A page's size. */
    public static class PageSize {
        public int width;
        public int height;

        public PageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Opens the file (it may be deleted afterwards; the open file stays readable).
     *
     * @param renderMode PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY (1) or RENDER_MODE_FOR_PRINT (2)
     */
    public PDF(Context context, File file, int renderMode) throws IOException {
        this.renderMode = renderMode;
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(fd);
            if (renderer.getPageCount() < 1) {
                throw new IOException("no page in " + file);
            }
            page = renderer.openPage(0);
        } catch (IOException | RuntimeException | LinkageError e) {
            LogUtil.debug(TAG, "platform renderer unavailable for " + file.getName() + ": " + e);
            close();
            try {
                fd.close();
            } catch (IOException ignored) {
                // already closed by the renderer
            }
            placeholder = new PdfPagePlaceholder(pageNumber(file));
        }
    }

    /** The page number a page file's name gives (page_3.ob is page 4), or 0 when it gives none. */
    private static int pageNumber(File file) {
        Matcher m = PAGE_NAME.matcher(file.getName());
        return m.find() ? Integer.parseInt(m.group(1)) + 1 : 0;
    }

    /** The page width in points. */
    public int getPDFWidth() {
        return page != null ? page.getWidth() : placeholder.getWidth();
    }

    /** The page height in points. */
    public int getPDFHeight() {
        return page != null ? page.getHeight() : placeholder.getHeight();
    }

    /**
     * Draws the page scaled to pageWidth x pageHeight and moved by -left, -top (so the page's inset
     * is cut off) into the bitmap, within the area given (the clip, else the rect, else the whole
     * bitmap). right and bottom give the drawn page's right and bottom edge in the bitmap. The page
     * is closed afterwards.
     */
    public void drawPdfToPage(Bitmap bitmap, int[] inset, int pageWidth, int pageHeight, int left, int top,
                              int right, int bottom, Rect clip, RectF rect) {
        Rect area = clip;
        if (area == null && rect != null) {
            area = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        }
        if (area == null) {
            area = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        area.intersect(0, 0, Math.max(right, 0), Math.max(bottom, 0));
        try {
            if (page != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(pageWidth / (float) page.getWidth(), pageHeight / (float) page.getHeight());
                matrix.postTranslate(-left, -top);
                page.render(bitmap, area, matrix, renderMode);
            } else {
                placeholder.draw(bitmap, area);
            }
        } finally {
            close();
        }
    }

    private void close() {
        if (page != null) {
            page.close();
            page = null;
        }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}
