package com.milador.converter;

import java.util.Locale;

/**
 * Gregorian to Jalali (Persian solar hijri) date conversion. Years are placed in the 2820-year
 * grand cycle by the table of cycle breaks, which gives the exact leap years from 1 to 3177 AP.
 */
public class JalaliCalendar {
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /**
     * A date with a zero-based month (0 = January, or Farvardin for Jalali dates). toString gives
     * year/month/day with a one-based, two-digit month and day.
     */
    public static class YearMonthDate {
        private final int year;
        private final int month;
        private final int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "%d/%02d/%02d", year, month + 1, date);
        }
    }

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.year;
        int dayNumber = julianDay(gy, gregorian.month + 1, gregorian.date);
        int jy = gy - 621;
        int[] leapAndMarch = jalaliYearInfo(jy);
        int k = dayNumber - julianDay(gy, 3, leapAndMarch[1]);
        if (k >= 0) {
            if (k <= 185) {
                return new YearMonthDate(jy, k / 31, k % 31 + 1);
            }
            k -= 186;
        } else {
            jy--;
            k += 179;
            if (leapAndMarch[0] == 1) {
                k++;
            }
        }
        return new YearMonthDate(jy, 6 + k / 30, k % 30 + 1);
    }

    /**
     * For Jalali year jy: {years since the last leap year (0 = jy is leap), the March day of
     * Gregorian year jy + 621 on which jy begins}.
     */
    private static int[] jalaliYearInfo(int jy) {
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ++;
        }
        int gy = jy + 621;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, march};
    }

    /** Julian day number of a Gregorian date with a one-based month. */
    private static int julianDay(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4
                + (153 * ((gm + 9) % 12) + 2) / 5
                + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }
}
