// Stand-in for MPAndroidChart (com.github.mikephil.charting) ILineDataSet: the entries of one line and its colour and
// width; not the real library
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry entry);

    int getColor();

    float getLineWidth();
}
