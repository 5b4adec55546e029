/*
 * Checks HijriCalculator.toHijri against known Umm al-Qura dates, including the first and last
 * days of months, by formatting each result as day, month name and year.
 */
package com.solvelix.hijriprayertimes.hijri;

import static org.junit.Assert.*;

import org.junit.Test;

public class HijriCalculatorTest {

    private static String hijri(int day, int month, int year) {
        HijriCalculator.sDate d = HijriCalculator.toHijri(day, month, year);
        // sDate.month counts from 1 while MONTH_NAMES is indexed from 0, hence the minus one.
        return d.day + " " + HijriCalculator.MONTH_NAMES[d.month - 1] + " " + d.year;
    }

    @Test
    public void matchesKnownUmmAlQuraDates() {
        assertEquals("1 Ramadan 1446", hijri(1, 3, 2025));
        assertEquals("1 Shawwal 1446", hijri(30, 3, 2025));
        assertEquals("1 Muharram 1447", hijri(26, 6, 2025));
        assertEquals("7 Rajab 1448", hijri(16, 12, 2026));
    }

    @Test
    public void lastDayOfAMonthStaysInThatMonth() {
        assertEquals("29 Shaban 1446", hijri(28, 2, 2025));
        assertEquals("29 Ramadan 1446", hijri(29, 3, 2025));
    }
}
