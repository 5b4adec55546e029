package com.solvelix.hijriprayertimes.hijri;

/**
 * Gregorian to Hijri dates of the Umm al-Qura calendar.
 */
public class HijriCalculator {

    public static final String[] MONTH_NAMES = { "Muharram", "Safar", "Rabi al-Awwal",
            "Rabi al-Thani", "Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Shaban", "Ramadan",
            "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah" };

    /**
     * A date: day, month (1 to 12) and year, with the weekday (0 Sunday).
     */
    public static class sDate {
        public int day;
        public int month;
        public int year;
        public int weekday;
        public int to_numdays;
    }

    /**
     * The Hijri date of the Gregorian day, month (1 to 12) and year.
     */
    public static sDate toHijri(int day, int month, int year) {
        sDate hijri = new sDate();
        UmmAlquraCalculator.G2H(hijri, day, month, year);
        return hijri;
    }
}
