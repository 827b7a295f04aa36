/*
 * Month arithmetic on Calendar in the default locale and time zone.
 */
package com.obvenix.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期操作
 */
public class DateUtil {

    /**
     * Counts month boundaries only and ignores the day: Jan 31 to Feb 1 gives 1, Feb 1 to Feb 28
     * gives 0, and a start after the end gives a negative count.
     */
    public static int monthsBetween(Date startDate, Date endDate)
    {
        Calendar startCal= Calendar.getInstance(Locale.getDefault());
        startCal.setTime(startDate);
        
        Calendar endCal = Calendar.getInstance(Locale.getDefault());
        endCal.setTime(endDate);

        int months = (endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)) * 12
                + (endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH));

        return months;
    }
    
    /**
     * Calendar.add clamps the day when the target month is shorter, so Jan 31 plus one month gives
     * the last day of February; a negative month moves backwards.
     */
    public static Date addMonths(Date date, int month)
    {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        cal.add(Calendar.MONTH, month);
        return cal.getTime();
    }
}
