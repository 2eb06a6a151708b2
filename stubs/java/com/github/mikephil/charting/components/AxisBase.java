// Stand-in for MPAndroidChart (com.github.mikephil.charting) AxisBase: keeps the settings of an axis; not the real
// library
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean drawGridLines;
    protected float granularity;
    protected boolean granularityEnabled;
    protected int labelCount;
    protected boolean forceLabels;
    protected IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    /**
     * Stores the count as given, unlike MPAndroidChart, which clamps it to between 2 and 25.
     */
    public void setLabelCount(int labelCount, boolean force) {
        this.labelCount = labelCount;
        forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
