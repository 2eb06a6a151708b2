// Stand-in for MPAndroidChart (com.github.mikephil.charting) ViewPortHandler: only the type that value formatters
// receive; the stand-in chart shows all entries and has no view port; not the real library
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
