/*
 * Static helpers that convert between "dd-MM-yyyy" strings and epoch milliseconds, using the JVM's
 * default time zone and locale.
 */
package com.dalnetra.btips.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Tools {

    public static String getFormattedDateToday() {
        Calendar calendar = Calendar.getInstance();
        // A new SimpleDateFormat is created on each call, because the class is not thread-safe and
        // must not be shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(calendar.getTimeInMillis());
    }

    public static String getFormattedDateYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year back as needed, so the first day of a month yields
        // the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(calendar.getTimeInMillis());
    }

    /**
     * Splits on "-" so that index 0 is the day, 1 the month and 2 the year. The month is reduced
     * by 1 because Calendar months are zero-based. Non-numeric parts throw NumberFormatException,
     * and fewer than three parts throw ArrayIndexOutOfBoundsException.
     */
    public static long getTimeInMillis(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(date.split("-")[2]), Integer.parseInt(date.split("-")[1]) - 1,
                Integer.parseInt(date.split("-")[0]));
        // Calendar.getInstance starts at the current time and set(y, m, d) leaves the time fields
        // untouched. These lines fix the result at 00:01:01.000 local time, not at midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
