// Stand-in for MPAndroidChart (com.github.mikephil.charting) Legend: keeps the legend settings; not the real library
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        /**
         * MPAndroidChart has more forms.
         */
        LINE
    }

    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
