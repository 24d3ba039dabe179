package com.sydeto.news.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Display forms of epoch-millisecond times, in the device time zone.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 例如 2019年05月08日
     */
    public static String fullDate(long time) {
        return DateUtil.getDateToString(time, "yyyy年MM月dd日");
    }

    /**
     * 例如 09:05
     */
    public static String getHourAndMin(long time) {
        return DateUtil.getDateToString(time, "HH:mm");
    }

    /**
     * 刚刚, x分钟前, x小时前, x天前 (up to 30 days), then yyyy-MM-dd. A time in the future counts as
     * 刚刚.
     */
    public static String timeAgo(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return DateUtil.getDateToString(date.getTime(), "yyyy-MM-dd");
    }

    /**
     * Today: 刚刚, x分钟前 or x小时前. Yesterday: 昨天 HH:mm. This year: MM-dd HH:mm. Earlier:
     * yyyy-MM-dd.
     */
    public static String flashCommetn_date(Date date) {
        long now = System.currentTimeMillis();
        long time = date.getTime();
        if (DateUtil.isSameDay(new Date(now), date) || time > now) {
            long diff = now - time;
            if (diff < MINUTE) {
                return "刚刚";
            } else if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            return diff / HOUR + "小时前";
        }
        if (DateUtil.isSameDay(new Date(now - DAY), date)) {
            return "昨天 " + DateUtil.getDateToString(time, "HH:mm");
        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return DateUtil.getDateToString(time, "MM-dd HH:mm");
        }
        return DateUtil.getDateToString(time, "yyyy-MM-dd");
    }
}
