// Stand-in for MPAndroidChart (com.github.mikephil.charting) XAxis: keeps the settings of the x axis; not the real
// library
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        /**
         * MPAndroidChart has five positions.
         */
        BOTTOM
    }

    private XAxisPosition position;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }
}
