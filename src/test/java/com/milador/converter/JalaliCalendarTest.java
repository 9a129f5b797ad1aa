package com.milador.converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Gregorian to Jalali dates, at the new year and on both sides of it. */
public class JalaliCalendarTest {

    private String jalali(int year, int zeroBasedMonth, int day) {
        return JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(year, zeroBasedMonth, day)).toString();
    }

    @Test
    public void convertsAroundNewYear() {
        assertEquals("1403/01/01", jalali(2024, 2, 20));
        assertEquals("1402/12/29", jalali(2024, 2, 19));
        // 1403 is a leap year: its last day is the 30th of Esfand.
        assertEquals("1403/12/30", jalali(2025, 2, 20));
    }

    @Test
    public void convertsSecondHalfOfTheYear() {
        // 23 September 2024 is 2 Mehr 1403; 31 December 2024 is 11 Dey 1403.
        assertEquals("1403/07/02", jalali(2024, 8, 23));
        assertEquals("1403/10/11", jalali(2024, 11, 31));
    }
}
