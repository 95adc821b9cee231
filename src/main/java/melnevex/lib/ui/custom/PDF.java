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

/**
 * The first page of a PDF file (the reader keeps every magazine page as a one-page PDF), drawn
 * into a bitmap with the platform's PdfRenderer. The file may be deleted once the PDF is made:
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

    private final ParcelFileDescriptor descriptor;
    private final PdfRenderer renderer;
    private final int renderMode;
    private final int width;
    private final int height;

    /**
     * @param renderMode PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY (1) or RENDER_MODE_FOR_PRINT (2)
     */
    public PDF(Context context, File file, int renderMode) throws IOException {
        this.descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        this.renderer = new PdfRenderer(descriptor);
        this.renderMode = renderMode;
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
