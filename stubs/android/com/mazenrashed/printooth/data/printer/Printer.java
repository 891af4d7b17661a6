// Stand-in for the Printooth printer base class, which no registry serves here: gives the ESC/POS
// command bytes that printables are turned into.
package com.mazenrashed.printooth.data.printer;

public abstract class Printer {
    protected Printer() {
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public byte[] alignmentCommand(int alignment) {
        return new byte[]{0x1B, 0x61, (byte) alignment};
    }

    /** GS v 0 with normal density (m = 0); the 4 size bytes follow. */
    public byte[] rasterImageCommand() {
        return new byte[]{0x1D, 0x76, 0x30, 0x00};
    }

    public byte[] lineFeed() {
        return new byte[]{0x0A};
    }
}
