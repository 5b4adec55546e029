package com.solvelix.hijriprayertimes.prayer;

import com.solvelix.hijriprayertimes.astro.AstroDay;
import com.solvelix.hijriprayertimes.astro.Location;

import java.util.Calendar;
import java.util.Date;

/**
 * Computes a day's prayer times from the sun's position at the location.
 */
public class PrayerTimeCalc {
    /** The sun's upper edge on the horizon, with refraction, in degrees below it. */
    private static final double SUNRISE_DEPRESSION = 0.833;

    private Location location;
    private Method method;

    public PrayerTimeCalc(Location location, Method method) {
        this.location = location;
        this.method = method;
    }

    /**
     * Times of the calendar day of date, in the location's clock.
     */
    public PrayerTimes getPrayerTimes(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        AstroDay astro = getAstroDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), location.getLongitude());

        double lat = location.getLatitude();
        double dec = astro.getDec();
        // Transit in hours of universal time: the sun's right ascension meets the local sidereal
        // time, which runs 1.0027379 times as fast as the clock.
        double transit = normalizeHours(astro.getRa() - location.getLongitude() / 15.0 - astro.getSidtime())
                / 1.00273790935;
        double dhuhr = transit + location.getGmtDiff() + location.getDst();

        double sunHours = hourAngle(lat, dec, -SUNRISE_DEPRESSION);
        double fajrHours = hourAngle(lat, dec, -method.getFajrAngle());
        double ishaHours = hourAngle(lat, dec, -method.getIshaAngle());
        // Asr: the shadow is the object's length times the factor plus the noon shadow.
        double asrAltitude = Math.toDegrees(Math.atan(1.0
                / (method.getAsrShadowFactor() + Math.tan(Math.toRadians(Math.abs(lat - dec))))));
        double asrHours = hourAngle(lat, dec, asrAltitude);

        double[] times = { dhuhr - fajrHours, dhuhr - sunHours, dhuhr, dhuhr + asrHours,
                dhuhr + sunHours, dhuhr + ishaHours };
        Prayer[] prayers = new Prayer[6];
        for (int i = 0; i < 6; i++) {
            int minutes = (int) Math.round(normalizeHours(times[i]) * 60.0) % (24 * 60);
            prayers[i] = new Prayer(minutes / 60, minutes % 60);
        }
        return new PrayerTimes(prayers);
    }

    /**
     * The sun's declination and right ascension at local noon of the day at that longitude, and
     * the sidereal time at Greenwich at 0h universal time, after the Astronomical Almanac's
     * low-precision formulas.
     */
    static AstroDay getAstroDay(int year, int month, int day, double longitude) {
        // Days from 2000-01-01 12h UT to 0h UT of the date (Julian day number of the civil date).
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        long jdn = day + (153 * m + 2) / 5 + 365L * y + y / 4 - y / 100 + y / 400 - 32045;
        double d0 = jdn - 0.5 - 2451545.0;
        double d = d0 + 0.5 - longitude / 360.0;

        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double lambda = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);

        AstroDay astro = new AstroDay();
        astro.setDec(Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(lambda))));
        astro.setRa(normalizeHours(Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(lambda),
                Math.cos(lambda))) / 15.0));
        astro.setSidtime(normalizeHours(6.697374558 + 0.06570982441908 * d0));
        return astro;
    }

    /**
     * Hours from transit until the sun stands at the given altitude in degrees.
     */
    private static double hourAngle(double lat, double dec, double altitude) {
        double phi = Math.toRadians(lat);
        double delta = Math.toRadians(dec);
        double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(delta))
                / (Math.cos(phi) * Math.cos(delta));
        return Math.toDegrees(Math.acos(cosH)) / 15.0;
    }

    private static double normalizeHours(double h) {
        return ((h % 24.0) + 24.0) % 24.0;
    }
}
