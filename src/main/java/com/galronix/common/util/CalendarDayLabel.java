/*
 * Converts the date to the Chinese calendar once in the constructor, and toString builds the day's
 * label from the two lookup tables.
 */
package com.galronix.common.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar day of a date, e.g. "初八" or "廿三", shown under the day number.
 */
public final class CalendarDayLabel {

    /**
     * Indexed by lunarDay / 10: 1 to 9 take 初, 11 to 19 take 十 and 21 to 29 take 廿.
     */
    private static final String[] TENS = { "初", "十", "廿", "三" };

    /**
     * Indexed by lunarDay % 10; entry 0 is reached only through the special cases below.
     */
    private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

    private final int lunarDay;

    public CalendarDayLabel(Calendar calendar) {
        ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
        lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        // 10, 20 and 30 do not follow the tens-plus-digit rule, so they are returned directly.
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // For example, 23 gives TENS[2] 廿 plus DIGITS[3] 三, which is 廿三, and 8 gives 初八.
        return TENS[lunarDay / 10] + DIGITS[lunarDay % 10];
    }
}
