// Stand-in for the pdfium-android class of the same name, whose native library can't load here.
// iText reads the page count and sizes; android.graphics.pdf.PdfRenderer draws the page when it
// can, otherwise the page is left white.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        // The stream is not closed: closing it would close the caller's descriptor.
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        PdfReader reader = new PdfReader(bytes.toByteArray());
        int count = reader.getNumberOfPages();
        float[] widths = new float[count];
        float[] heights = new float[count];
        for (int i = 0; i < count; i++) {
            Rectangle size = reader.getPageSize(i + 1);
            widths[i] = size.getWidth();
            heights[i] = size.getHeight();
        }
        reader.close();
        PdfDocument doc = new PdfDocument(fd, widths, heights);
        try {
            doc.renderer = new PdfRenderer(fd.dup());
        } catch (Throwable e) {
            doc.renderer = null;
        }
        return doc;
    }

    /** Throws IllegalArgumentException for an index outside the document. */
    public long openPage(PdfDocument doc, int pageIndex) {
        checkPage(doc, pageIndex);
        return pageIndex;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        checkPage(doc, pageIndex);
        Rect area = new Rect(startX, startY, startX + drawSizeX, startY + drawSizeY);
        new Canvas(bitmap).drawRect(area, whitePaint());
        if (doc.renderer == null) return;
        try (PdfRenderer.Page page = doc.renderer.openPage(pageIndex)) {
            Matrix m = new Matrix();
            m.setScale(drawSizeX / (float) page.getWidth(), drawSizeY / (float) page.getHeight());
            m.postTranslate(startX, startY);
            page.render(bitmap, area, m, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        } catch (Throwable e) {
            // The platform renderer is not usable here: the page stays white.
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            if (doc.renderer != null) doc.renderer.close();
        } catch (Throwable e) {
            // nothing more to release
        }
        try {
            doc.fd.close();
        } catch (IOException | RuntimeException e) {
            // already closed, or the host cannot release the descriptor (Robolectric on Java 17 without --add-opens java.io)
        }
    }

    private static void checkPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= doc.pageWidths.length) {
            throw new IllegalArgumentException("No page " + pageIndex + " in a document of "
                    + doc.pageWidths.length + " pages");
        }
    }

    private static Paint whitePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        return paint;
    }
}
