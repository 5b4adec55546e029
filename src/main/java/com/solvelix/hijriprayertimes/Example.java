package com.solvelix.hijriprayertimes;

import android.util.Log;

import com.solvelix.hijriprayertimes.astro.Location;
import com.solvelix.hijriprayertimes.hijri.HijriCalculator;
import com.solvelix.hijriprayertimes.prayer.Method;
import com.solvelix.hijriprayertimes.prayer.PrayerTimeCalc;
import com.solvelix.hijriprayertimes.prayer.PrayerTimes;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Today's Hijri date and prayer times as text.
 */
public class Example {

    private static final String[] NAMES = { "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha" };

    /**
     * Today's Umm al-Qura date, e.g. "7 Rajab 1448".
     */
    public static String showHijri() {
        Calendar today = Calendar.getInstance();
        HijriCalculator.sDate hijri = HijriCalculator.toHijri(today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
        return hijri.day + " " + HijriCalculator.MONTH_NAMES[hijri.month - 1] + " " + hijri.year;
    }

    /**
     * Today's six times at the app's default place (Aurangabad) in this device's time zone,
     * e.g. "Fajr 05:37, Sunrise 06:56, ...".
     */
    public static String showPrayerTime() {
        Date now = new Date();
        TimeZone zone = TimeZone.getDefault();
        Location location = new Location(19.8714213, 75.4312312,
                zone.getRawOffset() / 3600000.0, zone.inDaylightTime(now) ? 1 : 0);
        PrayerTimes times = new PrayerTimeCalc(location, Method.KARACHI_SHAF).getPrayerTimes(now);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) {
            text.append(i == 0 ? "" : ", ").append(NAMES[i]).append(' ')
                    .append(String.format("%02d:%02d", times.get(i).getHour(), times.get(i).getMinute()));
        }
        Log.i("Example", text.toString());
        return text.toString();
    }
}
