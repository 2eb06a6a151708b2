// Stand-in for PersianDatePicker (ir.smartlab.persindatepicker) Helper: the dp-to-pixel conversion; not the real library
package ir.smartlab.persindatepicker.util;

import android.content.Context;

public class Helper {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
