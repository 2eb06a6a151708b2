// Stand-in for MPAndroidChart (com.github.mikephil.charting) Highlight: only the type that a selection listener
// receives; the stand-in chart has no touch selection; not the real library
package com.github.mikephil.charting.highlight;

public class Highlight {
}
