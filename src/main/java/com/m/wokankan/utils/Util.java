/*
 * Hashes strings to lowercase hex MD5 and moves yyyy-MM-dd date strings by days or months. The
 * three shift methods all go through shift, which parses the day, adds the amount to one Calendar
 * field and formats the result back. A new formatter is made on each call, so no formatter
 * instance is shared between threads.
 */
package com.m.wokankan.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String MD532XIAOXEI(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always writes two
                // digits: -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MessageDigest is required to support MD5, so this is rethrown unchecked and callers
            // need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getTodayDate() {
        return format().format(new Date());
    }

    public static String getSpecifiedDayBefore(String day, int days) {
        return shift(day, Calendar.DAY_OF_MONTH, -days);
    }

    public static String getSpecifiedDayAfter(String day, int days) {
        return shift(day, Calendar.DAY_OF_MONTH, days);
    }

    public static String getSpecifiedMonthBefore(String day, int months) {
        return shift(day, Calendar.MONTH, -months);
    }

    // A day that does not parse is returned unchanged.
    private static String shift(String day, int field, int amount) {
        SimpleDateFormat format = format();
        try {
            Calendar c = Calendar.getInstance();
            // The formatter is lenient by default, so an out-of-range day such as month 13 parses
            // and rolls into the next year instead of failing.
            c.setTime(format.parse(day));
            // Adding to MONTH keeps the day where it can and clamps it otherwise, so a day-31 date
            // moved into a 30-day month lands on the 30th.
            c.add(field, amount);
            return format.format(c.getTime());
        } catch (ParseException e) {
            return day;
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }
}
