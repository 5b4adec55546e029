/*
 * Checks PrayerTimeCalc against a timetable for one fixed place, allowing two minutes per time,
 * and checks that a daylight-saving flag of 1 shifts every time by exactly one hour. timesOn
 * builds the calculator for that place on a given date. assertWithinTwoMinutes compares the six
 * times as minutes past midnight.
 */
package com.solvelix.hijriprayertimes.prayer;

import static org.junit.Assert.*;

import com.solvelix.hijriprayertimes.astro.Location;

import java.util.Calendar;

import org.junit.Test;

public class PrayerTimeCalcTest {

    /** Aurangabad, India, UTC+5:30 without DST, Karachi/Shafi'i. */
    private static PrayerTimes timesOn(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1, and noon keeps the instant away from
        // the day boundary.
        date.set(year, month - 1, day, 12, 0, 0);
        return new PrayerTimeCalc(new Location(19.8714213, 75.4312312, 5.5, 0), Method.KARACHI_SHAF)
                .getPrayerTimes(date.getTime());
    }

    private static void assertWithinTwoMinutes(String[] expected, PrayerTimes times) {
        for (int i = 0; i < 6; i++) {
            String[] hm = expected[i].split(":");
            // Both sides become minutes past midnight on a 24-hour clock, so "17:52" is 1072, and
            // a difference of at most 2 passes.
            int want = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            int got = times.get(i).getHour() * 60 + times.get(i).getMinute();
            assertTrue(i + ": " + expected[i] + " vs " + got / 60 + ":" + got % 60, Math.abs(want - got) <= 2);
        }
    }

    @Test
    public void winterDayMatchesTheTimetable() {
        assertWithinTwoMinutes(new String[] { "05:37", "06:56", "12:24", "15:30", "17:52", "19:11" },
                timesOn(2026, 12, 16));
    }

    @Test
    public void summerSolsticeMatchesTheTimetable() {
        assertWithinTwoMinutes(new String[] { "04:26", "05:50", "12:30", "15:52", "19:10", "20:34" },
                timesOn(2026, 6, 21));
    }

    @Test
    public void daylightSavingMovesEveryTimeByAnHour() {
        Calendar date = Calendar.getInstance();
        date.set(2026, 5, 21, 12, 0, 0);
        PrayerTimes summer = new PrayerTimeCalc(new Location(19.8714213, 75.4312312, 5.5, 1),
                Method.KARACHI_SHAF).getPrayerTimes(date.getTime());
        PrayerTimes standard = timesOn(2026, 6, 21);
        for (int i = 0; i < 6; i++) {
            // Adding one to the hour alone holds only because no time crosses midnight; the
            // latest, Isha near 20:34, stays well short of it.
            assertEquals(standard.get(i).getHour() + 1, summer.get(i).getHour());
            assertEquals(standard.get(i).getMinute(), summer.get(i).getMinute());
        }
    }
}
