/*
 * Time helpers for the app's timestamps. String inputs go through parseISO, which reads the
 * yyyy-MM-dd'T'HH:mm:ssZ pattern. Other methods compare against the current clock, build a
 * countdown label, or compute a daily reset instant a given number of days ahead.
 */
package com.obrovia.morgenstern.utils;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    private static final int ONE_DAY_IN_MILLIS = 86400000;

    public static String getRelativeTime(String timestamp) {

        // An unparseable timestamp makes parseISO return null, so the getTime call here throws
        // NullPointerException.
        long millis = formatStringToDateMillis(timestamp);

        // Measured against the current time, at minute resolution and in abbreviated form.
        return android.text.format.DateUtils.getRelativeTimeSpanString(millis,
                getTimestampInMillisWithLocale(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS,
                android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }


    public static long formatStringToDateMillis(String timestamp) {
        return parseISO(timestamp).getTime();
    }

    @Nullable
    private static Date parseISO(String timestamp) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. Parse failures are printed and give null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

        Date date = null;
        try {
            date = inputFormat.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String parseStringToDateYearMonthDate(String timestamp) {

        Date inputDate = parseISO(timestamp);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        String outputDate = "";
        try {
            // A null inputDate makes format throw; the catch turns that into an empty string.
            outputDate = outputFormat.format(inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    public static long getPaywallResetDateInMillisUTC(String millis, String resetTime, int daysInAdvance) {

        // resetTime must be HH:mm, and millis a decimal long string, or the parsing below throws.
        final String[] splittedResetTime = resetTime.split(":"); // like: "02:00"

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.valueOf(millis));

        // Moves the day forward, then replaces hour and minute; seconds and milliseconds keep the
        // input's values.
        calendar.add(Calendar.DAY_OF_MONTH, daysInAdvance);

        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(splittedResetTime[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(splittedResetTime[1]));
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        long resetDateRequestInMillis = calendar.getTimeInMillis();

        return resetDateRequestInMillis;
    }



    public static long getTimestampInMillisWithLocale() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String getTimestamp() {
        return (System.currentTimeMillis()) + "";
    }

    public static int getTimestampInSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long getTimeDifferenceToCurrentTime(long millis) {
        long currentMillis = System.currentTimeMillis();

        // Positive for a future instant, negative for a past one.
        long millisDiff = millis - currentMillis;

        return millisDiff;

    }

    public static boolean isExpired(String date) {
        long millis = formatStringToDateMillis(date);
        long diff = millis - System.currentTimeMillis();
        // Strictly in the past: an instant equal to now is not expired.
        return diff < 0;
    }

    public static String getCountDownString(Long durationMillis) {

        // Zero passes the check and gives 0h0min0s.
        if (durationMillis < 0)
            throw new IllegalArgumentException("Duration must be greater than zero!");

        long days = TimeUnit.MILLISECONDS.toDays(durationMillis);
        durationMillis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(durationMillis);
        durationMillis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);
        durationMillis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);

        String format;
        // Example: 5,400,000 ms is 1h 30min 0s, under two hours with minutes >= 30, so 1h30min;
        // 100,000 ms gives 0h1min40s; 90,000,000 ms gives 1d.
        if (days > 0) {
            format = days + "d";
        } else if (hours >= 2)
            format = hours + "h";
        else if (minutes >= 30)
            format = hours + "h" + minutes + "min";
        else
            format = hours + "h" + minutes + "min" + seconds + "s";
        return format;

    }


    public static boolean areMillisBiggerThanOneDay(long millis) {

        // Inclusive: exactly 86,400,000 ms counts as one day.
        if (millis >= ONE_DAY_IN_MILLIS) {
            return true;
        } else {
            return false;
        }
    }
}
