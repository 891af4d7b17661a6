// Stand-in for the pdfium-android class of the same name, whose native library can't load here: an
// opened document with its page sizes in points.
package com.shockwave.pdfium;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

public class PdfDocument {
    final ParcelFileDescriptor fd;
    final float[] pageWidths;
    final float[] pageHeights;
    /** Null when the platform renderer could not open the file; pages are then left white. */
    PdfRenderer renderer;

    PdfDocument(ParcelFileDescriptor fd, float[] pageWidths, float[] pageHeights) {
        this.fd = fd;
        this.pageWidths = pageWidths;
        this.pageHeights = pageHeights;
    }
}
