package com.solvelix.hijriprayertimes.astro;

/**
 * A place on earth and its local clock: degrees north and east, hours ahead of GMT and daylight
 * saving hours.
 */
public class Location {
    private double latitude;
    private double longitude;
    private double gmtDiff;
    private int dst;

    public Location(double latitude, double longitude, double gmtDiff, int dst) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gmtDiff = gmtDiff;
        this.dst = dst;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getGmtDiff() {
        return gmtDiff;
    }

    public int getDst() {
        return dst;
    }
}
