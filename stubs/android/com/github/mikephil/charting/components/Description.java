// Stand-in for the MPAndroidChart class of the same name, which no registry serves here: the chart's caption text.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
