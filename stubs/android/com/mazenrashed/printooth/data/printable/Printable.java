// Stand-in for the Printooth interface of the same name, which no registry serves here: something
// that becomes printer command bytes, sent chunk by chunk.
package com.mazenrashed.printooth.data.printable;

import com.mazenrashed.printooth.data.printer.Printer;

import java.util.List;

public interface Printable {
    List<byte[]> getPrintableByteArray(Printer printer);
}
