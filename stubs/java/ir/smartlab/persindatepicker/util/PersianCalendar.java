// Stand-in for PersianDatePicker (ir.smartlab.persindatepicker) PersianCalendar: Gregorian to Persian (Solar Hijri)
// dates, computed by ICU4J's Persian calendar (com.ibm.icu.util.PersianCalendar); not the real library
package ir.smartlab.persindatepicker.util;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

import java.util.Locale;

public class PersianCalendar {

    private final Calendar calendar = Calendar.getInstance(new ULocale("@calendar=persian"));

    public PersianCalendar() {
        this(System.currentTimeMillis());
    }

    public PersianCalendar(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public int getPersianYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1 (Farvardin) to 12 (Esfand). */
    public int getPersianMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getPersianDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** yyyy/MM/dd, e.g. 1398/01/05. */
    public String getPersianShortDate() {
        return String.format(Locale.US, "%04d/%02d/%02d", getPersianYear(), getPersianMonth(), getPersianDay());
    }
}
