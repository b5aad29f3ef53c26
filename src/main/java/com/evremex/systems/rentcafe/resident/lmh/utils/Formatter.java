/*
 * Converts between text and Calendar with SimpleDateFormat in the US locale, so month names and
 * digits do not follow the device language.
 */
package com.evremex.systems.rentcafe.resident.lmh.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Formatter {
    // Empty or unparseable text gives the fallback.
    public static Calendar fromStringToCalendar(String text, String pattern, Calendar fallback) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing: a day 31 in a 30-day month throws and returns the fallback instead
            // of rolling over.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (Exception ex) {
            return fallback;
        }
    }

    public static String fromCalendarToString(Calendar calendar, String pattern) {
        // A null calendar yields an empty string, not an exception.
        return calendar == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
