// Stand-in for the Printooth class of the same name, which no registry serves here: prints a bitmap
// as an ESC/POS raster image (ESC a n, then GS v 0 with 1 bit per pixel, then a line feed).
package com.mazenrashed.printooth.data.printable;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mazenrashed.printooth.data.printer.Printer;

import java.util.ArrayList;
import java.util.List;

public class ImagePrintable implements Printable {
    private final Bitmap image;
    private final int alignment;

    private ImagePrintable(Bitmap image, int alignment) {
        this.image = image;
        this.alignment = alignment;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getAlignment() {
        return alignment;
    }

    /** Three chunks: the alignment command, the raster image, a line feed. */
    @Override
    public List<byte[]> getPrintableByteArray(Printer printer) {
        List<byte[]> chunks = new ArrayList<>();
        chunks.add(printer.alignmentCommand(alignment));
        chunks.add(raster(printer.rasterImageCommand()));
        chunks.add(printer.lineFeed());
        return chunks;
    }

    /** A pixel prints black when it is mostly opaque and darker than mid grey; bit 7 is the leftmost. */
    private byte[] raster(byte[] command) {
        int w = image.getWidth();
        int h = image.getHeight();
        int rowBytes = (w + 7) / 8;
        byte[] out = new byte[command.length + 4 + rowBytes * h];
        System.arraycopy(command, 0, out, 0, command.length);
        int i = command.length;
        out[i++] = (byte) (rowBytes & 0xFF);
        out[i++] = (byte) ((rowBytes >> 8) & 0xFF);
        out[i++] = (byte) (h & 0xFF);
        out[i++] = (byte) ((h >> 8) & 0xFF);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && luminance < 128) {
                    out[i + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            i += rowBytes;
        }
        return out;
    }

    public static class Builder {
        private final Bitmap image;
        private int alignment = 0;

        public Builder(Bitmap image) {
            this.image = image;
        }

        public Builder setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public ImagePrintable build() {
            return new ImagePrintable(image, alignment);
        }
    }
}
