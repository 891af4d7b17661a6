// Stand-in for the MPAndroidChart class of the same name, which no registry serves here: turns an axis value into a label.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
