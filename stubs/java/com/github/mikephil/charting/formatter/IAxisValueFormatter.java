// Stand-in for MPAndroidChart (com.github.mikephil.charting) IAxisValueFormatter: labels a value on an axis; not the
// real library
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
