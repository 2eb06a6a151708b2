// Stand-in for MPAndroidChart (com.github.mikephil.charting) OnChartValueSelectedListener: told when an entry is
// selected or the selection is cleared; not the real library
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
