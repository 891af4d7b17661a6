// Stand-in for the Printooth class of the same name, which no registry serves here: a plain ESC/POS
// printer and, as in the Kotlin original, its alignment constants reached through Companion.
package com.mazenrashed.printooth.data.printer;

public class DefaultPrinter extends Printer {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public int getALIGNMENT_CENTER() {
            return 1;
        }
    }
}
