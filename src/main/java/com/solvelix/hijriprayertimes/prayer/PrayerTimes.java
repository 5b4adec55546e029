package com.solvelix.hijriprayertimes.prayer;

/**
 * The six times of one day: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha.
 */
public class PrayerTimes {
    private Prayer[] prayers;

    public PrayerTimes(Prayer[] prayers) {
        this.prayers = prayers;
    }

    public Prayer get(int i) {
        return prayers[i];
    }
}
