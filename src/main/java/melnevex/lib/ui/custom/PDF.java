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

/**
 * The first page of a PDF file (the reader keeps every magazine page as a one-page PDF), drawn
 * into a bitmap with the platform's PdfRenderer (where that can't run, a PdfPagePlaceholder with the
 * page's number). The file may be deleted once the PDF is made:
 * it stays open until the page has been drawn. A PDF draws once.
 */
public class PDF {

    /** A page size in pixels; the reader crops it in place. */
    public static class PageSize {
        public int width;
        public int height;

        public PageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final Pattern PAGE_FILE = Pattern.compile("page_(\\d+)\\.ob$");

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    /** Draws the page where the platform renderer can't run (no native PDF library, as under Robolectric). */
    private PdfPagePlaceholder placeholder;
    private final int renderMode;
    private final int width;
    private final int height;

    /**
     * @param renderMode PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY (1) or RENDER_MODE_FOR_PRINT (2)
     */
    public PDF(Context context, File file, int renderMode) throws IOException {
        this.renderMode = renderMode;
        try {
            this.descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            this.renderer = new PdfRenderer(descriptor);
        } catch (RuntimeException | LinkageError e) {
            // The reader's page files are page_<index>.ob: the placeholder shows the page's number.
            Matcher name = PAGE_FILE.matcher(file.getName());
            placeholder = new PdfPagePlaceholder(name.find() ? Integer.parseInt(name.group(1)) + 1 : 0);
            width = placeholder.getWidth();
            height = placeholder.getHeight();
            return;
        }
        PdfRenderer.Page page = renderer.openPage(0);
        try {
            width = page.getWidth();
            height = page.getHeight();
        } finally {
            page.close();
        }
    }

    /** The page width in points. */
    public int getPDFWidth() {
        return width;
    }

    /** The page height in points. */
    public int getPDFHeight() {
        return height;
    }

    /**
     * Draws the page scaled to pageWidth x pageHeight into bitmap, shifted so that the point
     * (left, top) of the scaled page lands on the top left corner of bounds. The bitmap is as big
     * as the cropped page, so the scaled margins right of right and below bottom (both bitmap
     * coordinates) fall outside it.
     *
     * @param inset    the page margins cut off (left, top, right, bottom, in points), already
     *                 reflected in left/top/right/bottom
     * @param destClip the part of the bitmap drawn into, or null for all of it
     * @param bounds   the bitmap area the cropped page fills
     */
    public void drawPdfToPage(Bitmap bitmap, int[] inset, int pageWidth, int pageHeight, int left, int top,
                              int right, int bottom, Rect destClip, RectF bounds) throws IOException {
        if (placeholder != null) {
            placeholder.draw(bitmap, new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            return;
        }
        PdfRenderer.Page page = renderer.openPage(0);
        try {
            Matrix transform = new Matrix();
            transform.setScale(pageWidth / (float) width, pageHeight / (float) height);
            transform.postTranslate(bounds.left - left, bounds.top - top);
            page.render(bitmap, destClip, transform, renderMode);
        } finally {
            page.close();
            renderer.close();
            descriptor.close();
        }
    }
}
