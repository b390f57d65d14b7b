package com.zallevia.general;

import java.util.Calendar;

/**
 * All methods use the default time zone of the device.
 */
public final class DateUtils
{
    /**
     * Converts epoch timestamp to a date format
     *
     * @param aTimeStamp The epoch time stamp we are converting
     * @param months     String array of all months. This parameter lets this method take care of i18n
     * @return String representation of this date format YYYY dd. month
     */
    public static String formatDateWithMonth(long aTimeStamp, String[] months)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(aTimeStamp);
        int year = cal.get(Calendar.YEAR);
        // MONTH is zero-based, so months must hold 12 names with January at index 0.
        String month = months[cal.get(Calendar.MONTH)];
        String date = cal.get(Calendar.DATE) + "";
        return year + " " + date + ". " + month;
    }

    /**
     * Converts timestamp to a more readable format of dd.mm.yyyy - hh:mm
     *
     * @param time
     */
    public static String formatDateTime(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        String minute = padTwoDigits(cal.get(Calendar.MINUTE));
        String hour = padTwoDigits(cal.get(Calendar.HOUR_OF_DAY));
        int year = cal.get(Calendar.YEAR);
        String date = cal.get(Calendar.DATE) + "";
        // Add 1 because MONTH is zero-based. Day and month are not padded, so day 5 of month 3
        // gives "5.3.".
        int month = cal.get(Calendar.MONTH) + 1;

        return date + "." + month + "." + year + " - " + hour + ":" + minute;
    }

    /**
     * Converts millis into a duration
     *
     * @param millis
     * @return duration as String with the format mm:ss
     */
    public static String formatDuration(long millis)
    {
        long minutes = millis / 60000;
        // Minutes are not capped at 59. For example, 125000 ms gives "2:05" and 3725000 ms gives
        // "62:05".
        long seconds = (millis - minutes * 60000) / 1000;
        return minutes + ":" + padTwoDigits((int) seconds);
    }

    /**
     * Returns the timestamp with the hour of the half day, the minute, the second and the
     * millisecond set to zero.
     *
     * @param currentTimestamp The epoch timestamp representation of the
     *                         time period we want the start of.
     * @return Epoch time stamp result
     */
    public static long startOfHalfDay(long currentTimestamp)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTimestamp);
        // HOUR is the 12-hour field, so this lands on midnight or noon of the same half day. For
        // example, 15:42:10 becomes 12:00:00.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Helper to make sure something has two digits
     *
     * @param aNumber
     */
    public static String padTwoDigits(int aNumber)
    {
        String numberStr = String.valueOf(aNumber);
        // Only one zero is added, so 7 gives "07" while 10 or more stays unchanged.
        if (numberStr.length() < 2)
        {
            numberStr = "0" + numberStr;
        }

        return numberStr;
    }

}
