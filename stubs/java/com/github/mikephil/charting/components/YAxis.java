// Stand-in for MPAndroidChart (com.github.mikephil.charting) YAxis: keeps the settings of a y axis; not the real
// library
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        /**
         * MPAndroidChart also has RIGHT.
         */
        LEFT
    }
}
