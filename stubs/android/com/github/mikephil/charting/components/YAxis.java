// Stand-in for the MPAndroidChart class of the same name, which no registry serves here: keeps the axis minimum.
package com.github.mikephil.charting.components;

public class YAxis {
    private Float axisMinimum;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The minimum set, or null when none was set. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }
}
