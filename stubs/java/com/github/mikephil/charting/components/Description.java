// Stand-in for MPAndroidChart (com.github.mikephil.charting) Description: keeps the chart's description text; not the
// real library
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
