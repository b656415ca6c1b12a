/*
 * Weekday constants, each with a fixed number; declaration order follows the number, so ordinal()
 * plus one equals getWeekday().
 */
package com.evtatix.xxl.job.task.util;

/**
 * 星期，1为周一，7为周日
 */
public enum WeekdayEnum {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    private final int weekday;

    WeekdayEnum(int weekday) {
        this.weekday = weekday;
    }

    public int getWeekday() {
        return weekday;
    }
}
