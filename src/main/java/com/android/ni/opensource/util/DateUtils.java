/*
 * Formats and parses dates as text in two fixed patterns, keeps millisecond duration constants,
 * takes the minutes-within-the-hour part of an elapsed time, and checks or sets the Asia/Shanghai
 * time zone. Every parse and format call goes through the same two shared static formatter
 * instances.
 */
package com.android.ni.opensource.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    public final static SimpleDateFormat DATE_DB_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public final static SimpleDateFormat DATE_DB_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Durations here are in milliseconds, so halfHour is 30 × 60,000 = 1,800,000.
     */
    public static final long OneSecond = 1 * 1000;

    public static final long OneMinute = 60 * OneSecond;

    public static final long OneHour = 60 * OneMinute;

    public static final long halfHour = 30 * OneMinute;

    /**
     * Parses text in the yyyy-MM-dd HH:mm:ss pattern. On a ParseException it returns the current
     * time, so callers cannot tell a bad string from one that means now.
     */
    public final static Date getDateTime(String strDatetime) {
        Date date;
        try {
            date = DATE_DB_YMDHMS.parse(strDatetime);
        } catch (ParseException pe) {
            date = new Date();
        }
        return date;
    }

    /**
     * 2008-01-01
     * 
     * @param date
     * @return
     */
    public final static String getDateyyyyMMdd(Date date) {
        return DATE_DB_YYYYMMDD.format(date);
    }

    /**
     * 2008-01-01 01:01:01
     * 
     * @param date
     * @return
     */
    public final static String getDateYMDMS(Date date) {
        return DATE_DB_YMDHMS.format(date);
    }

    public final static String getNowDateyyyyMMdd() {
        return DATE_DB_YYYYMMDD.format(new Date(System.currentTimeMillis()));
    }

    public final static String getNowDateYMDMS() {
        return DATE_DB_YMDHMS.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public final static Date getCurDateTime() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 获取当期的分钟
     * 
     * @param endTime
     * @param startTime
     * @return
     */
    public static long getMinutes(long endTime, long startTime) {
        // Returns 0 when startTime is later than endTime. Otherwise it keeps only the minutes
        // within the last partial hour: 7,500,000 ms gives 7,500 s, then 7,500 % 3600 = 300 s,
        // then 300 / 60 = 5.
        long minute = 0;
        if (startTime <= endTime) {
            minute = (endTime - startTime) / 1000;
            minute = minute % 3600;
            minute = minute / 60;
        }
        return minute;
    }

    /**
     * 判断当前时间是凌晨
     * 
     * @return
     */
    public static boolean isLateNight() {
        boolean lateNight = false;
        try {
            String _timezone = "Asia/Shanghai";

            TimeZone china = TimeZone.getTimeZone(_timezone);
            Calendar cal = Calendar.getInstance();

            cal.setTimeZone(china);

            int _hour = cal.get(Calendar.HOUR_OF_DAY);
            // Hours 0 through 8 both count, so 08:59 is still late night. Any exception leaves the
            // result false.
            lateNight = (_hour >= 0 && _hour <= 8);
        } catch (Exception e) {

        }
        return lateNight;
    }

    public static void setChinaTimeZone() {
        try {
            String _timezone = "Asia/Shanghai";
            TimeZone china = TimeZone.getTimeZone(_timezone);
            // This changes the JVM-wide default zone for every later caller that reads it.
            // Exceptions are ignored.
            TimeZone.setDefault(china);
        } catch (Exception e) {

        }
    }
}
