package com.zenrevel.triz.Annex.Printer;

import com.itextpdf.text.Element;

/**
 * The receipt printer as Printooth sees it: plain ESC/POS commands from the base class. The
 * alignment constant is an iText one, used when the receipt PDF is laid out.
 */
public class OussPrinter extends com.mazenrashed.printooth.data.printer.Printer {
    public static final int ALIGNEMENT_LEFT = Element.ALIGN_LEFT;
}
