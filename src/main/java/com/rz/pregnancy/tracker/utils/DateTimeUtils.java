/*
 * Static date helpers that format through Android's DateFormat and parse through SimpleDateFormat
 * with the default locale. Differences are computed from the raw millisecond gap between two
 * dates, using integer division that truncates to whole units.
 */
package com.rz.pregnancy.tracker.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * timeStamp is in milliseconds since the epoch.
     */
    public static String formatDate(String format, long timeStamp) {
        return DateFormat.format(format, timeStamp).toString();
    }

    public static String formatDate(String format, Date date) {
        return DateFormat.format(format, date).toString();
    }

    /**
     * Returns null, after printing the stack trace, when the text does not match the pattern, so
     * callers must check the result.
     */
    public static Date parse(String format, String date) {
        SimpleDateFormat printFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date convertedDate = null;
        // Then get the date object
        try {
            convertedDate = printFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    public static ArrayList<Integer> calculateDifference(Date startDate, Date endDate) {
        ArrayList<Integer> list = new ArrayList<>();
        long diffTime = endDate.getTime() - startDate.getTime();
        // A day is 86,400,000 ms. A gap of ten days gives [1, 3], meaning one week and three days,
        // while seven days or fewer give a single element, such as [7] or [5].
        int diffDays = (int)(diffTime / (1000 * 60 * 60 * 24));
        if(diffDays > 7) {
            int weeks = diffDays / 7;
            int full = diffDays % 7;
            list.add(0, weeks);
            list.add(1, full);
        } else {
            list.add(0, diffDays);
        }
        return list;
    }

    public static int calculateDifferenceInDays(Date startDate, Date endDate) {
        long diffTime = endDate.getTime() - startDate.getTime();
        // Truncates toward zero: a 47-hour gap gives 1, and an end before the start gives a
        // negative count.
        return (int)(diffTime / (1000 * 60 * 60 * 24));
    }

    public static ArrayList<Integer> calculateTimeDifference(Date startDate, Date endDate) {
        ArrayList<Integer> times = new ArrayList<>();
        long diffTime = endDate.getTime() - startDate.getTime();
        // Whole hours come first, then the leftover minutes; a 150-minute gap gives [2, 30].
        times.add(0, (int)(diffTime / (1000 * 60 * 60)));
        times.add(1, (int)(diffTime / (1000 * 60) % 60));
        return times;
    }

    /**
     * Calendar carries any overflow into the next month or year, and a negative days counts
     * backwards. The result is yyyy-MM-dd text, not a Date.
     */
    public static String addToDate(Date curDate, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(Constants.dateFormat2, calendar.getTime());
    }
}
