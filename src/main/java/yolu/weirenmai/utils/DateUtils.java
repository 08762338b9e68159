/*
 * Turns timestamps into short display strings. Times less than ten minutes old become minute or
 * second hints from string resources, and older ones become a clock time for today, a month-day
 * form for this year, or a full date otherwise. The three lazily built date formats are shared
 * static fields, rebuilt when the default language differs from currentLanguage, which all three
 * getters read and update.
 */
package yolu.weirenmai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import yolu.weirenmai.R;

public class DateUtils {
    public static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("H:mm", Locale.getDefault());

    private static String MONTH_DAY_TIME_PATTERN = "M月d日 H:mm";
    private static String FULL_DATE_TIME_PATTERN = "yyyy年M月d日 H:mm";
    private static String MONTH_DAY_PATTERN = "M月d日";

    public static SimpleDateFormat  monthDayTimeFormat = null;
    public static SimpleDateFormat  fullDateTimeFormat = null;
    public static SimpleDateFormat  monthDayFormat = null;

    /**
     * Language seen when a cached format was last built; all three format getters share it.
     */
    public static String currentLanguage = Locale.getDefault().getLanguage();

    public static String formatSecondsAgo(Context context, int updateTime) {

        // updateTime is in seconds; multiplying by 1000L makes the product long, so an int seconds
        // value does not overflow, and updateSeconds divides back to seconds to compare with now.
        long ms = updateTime * 1000L;

        long updateSeconds = ms / 1000;

        long now = getCurrentSeconds();

        long diff = now - updateSeconds;

        long days = diff / 3600 / 24;
        long hours = diff / 3600;
        long min = diff / 60;
        long seconds = diff % 60;
        seconds = Math.max(seconds,1);

        // Trace: 45 seconds ago gives min 0 and the second hint, 125 seconds gives min 2 and the
        // minute hint with 2, and 600 seconds gives min 10 and falls through to formatDate; a
        // future time gives a negative diff and also the second hint.
        if(min < 10 && hours <= 0 && days <= 0){
            if(min > 0 && min < 10){
                return context.getString(R.string.update_time_min_hint,min);
            }
            return context.getString(R.string.update_time_second_hint);
        }

        return formatDate(context, new Date(ms));
    }


    /**
     * Same thresholds as formatSecondsAgo, but older times use the month-day form without a clock
     * time.
     */
    public static String formatSecondsAgoMonthDay(Context context, int updateTime) {

        long ms = updateTime * 1000L;

        long updateSeconds = ms / 1000;

        long now = getCurrentSeconds();

        long diff = now - updateSeconds;

        long days = diff / 3600 / 24;
        long hours = diff / 3600;
        long min = diff / 60;
        long seconds = diff % 60;
        seconds = Math.max(seconds,1);

        if(min < 10 && hours <= 0 && days <= 0){
            if(min > 0 && min < 10){
                return context.getString(R.string.update_time_min_hint,min);
            }
            return context.getString(R.string.update_time_second_hint);
        }

        return formatDateMonthDay(context, new Date(ms));
    }

    public static String formatSecondsAgoSmart(Context context, int updateTime) {
        long ms = updateTime * 1000L;
        // Only the calendar day counts here, judged in GMT+8 by isSameDay; any time earlier that
        // day gives the today hint.
        if(!isSameDay(ms)){
            return formatDateMonthDay(context,new Date(ms));
        }else {
            return context.getString(R.string.update_time_today_hint);
        }

    }

    public static String formatMillisAgo(Context context, long updateTime) {
        // updateTime is in milliseconds and is cut to whole seconds before it is subtracted from
        // now; the thresholds match formatSecondsAgo.
        long now = getCurrentSeconds();
        long diff = now - updateTime / 1000;
        long days = diff / 3600 / 24;
        long hours = diff / 3600;
        long min = diff / 60;
        long seconds = diff % 60;
        seconds = Math.max(seconds,1);

        if(min < 10 && hours <= 0 && days <= 0){
            if(min > 0 && min < 10){
                return context.getString(R.string.update_time_min_hint,min);
            }
            return context.getString(R.string.update_time_second_hint);
        }

        return formatDate(context, new Date(updateTime));
    }

    public static long getCurrentSeconds() {
        Time now = new Time();
        now.setToNow();
        // Passing true to toMillis ignores the daylight saving flag during the conversion.
        return now.toMillis(true) / 1000;
    }

    public static String formatDate(Context context, Date date) {
        Time time = new Time();
        time.set(date.getTime());

        Time now = new Time();
        now.setToNow();

        // Fields are compared in the device's time zone: the same day gives only hour and minute,
        // the same year gives month, day and time, and another year adds the year.
        if (time.year == now.year) {
            if (time.month == now.month && time.monthDay == now.monthDay) {
                return HOUR_MINUTE_FORMAT.format(date);
            } else {
                return getMonthDayTimeFormat(context).format(date);
            }
        } else {
            return getFullDateTimeFormat(context).format(date);
        }
    }

    public static SimpleDateFormat getFullDateTimeFormat(Context context) {
        // Rebuilt only when missing or when the default language has changed since currentLanguage
        // was last recorded.
        if(fullDateTimeFormat == null || !currentLanguage.equals(Locale.getDefault().getLanguage())) {

            fullDateTimeFormat = new SimpleDateFormat(FULL_DATE_TIME_PATTERN, Locale.getDefault());
            currentLanguage = Locale.getDefault().getLanguage();
        }
        return fullDateTimeFormat;
    }

    private static SimpleDateFormat getMonthDayTimeFormat(Context context) {
        if(monthDayTimeFormat == null || !currentLanguage.equals(Locale.getDefault().getLanguage())) {
            // Formats with the US locale, unlike the other two cached formats, which use the
            // default locale.
            monthDayTimeFormat = new SimpleDateFormat(MONTH_DAY_TIME_PATTERN, Locale.US);
            currentLanguage = Locale.getDefault().getLanguage();
        }
        return monthDayTimeFormat;
    }

    private static SimpleDateFormat getMonthDayFormat(Context context) {
        if(monthDayFormat == null || !currentLanguage.equals(Locale.getDefault().getLanguage())) {

            monthDayFormat = new SimpleDateFormat(MONTH_DAY_PATTERN, Locale.getDefault());
            currentLanguage = Locale.getDefault().getLanguage();
        }
        return monthDayFormat;
    }

    /**
     * Like formatDate, but a date earlier this year shows only the month and day.
     */
    public static String formatDateMonthDay(Context context, Date date) {
        Time time = new Time();
        time.set(date.getTime());

        Time now = new Time();
        now.setToNow();

        if (time.year == now.year) {
            if (time.month == now.month && time.monthDay == now.monthDay) {
                return HOUR_MINUTE_FORMAT.format(date);
            } else {
                return getMonthDayFormat(context).format(date);
            }
        } else {
            return getFullDateTimeFormat(context).format(date);
        }
    }

    /**
     * 判断是否是同一天
     * @param ms 时间
     * @return 是否是同一天
     */
    public static boolean isSameDay(long ms) {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        Calendar calendar = Calendar.getInstance(timeZone);
        // Both instants are printed as year-month-day in GMT+8 and the strings are compared, so
        // 23:30 and 00:10 on the next GMT+8 day count as different days even though they are 40
        // minutes apart.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        simpleDateFormat.setTimeZone(timeZone);

        //时间比较
        calendar.setTime(new Date(ms));
        String time = simpleDateFormat.format(calendar.getTimeInMillis());
        calendar.setTime(new Date(System.currentTimeMillis()));
        String today = simpleDateFormat.format(calendar.getTimeInMillis());
        if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(today)){
            return time.equals(today);
        } else {
            return false;
        }
    }
}
