package com.solvelix.hijriprayertimes.prayer;

/**
 * A calculation method: the sun's depression angles for Fajr and Isha, and the Asr shadow factor
 * (1 Shafi'i, 2 Hanafi).
 */
public class Method {
    /** University of Islamic Sciences, Karachi: Fajr and Isha at 18 degrees, Shafi'i Asr. */
    public static final Method KARACHI_SHAF = new Method(18.0, 18.0, 1);

    private double fajrAngle;
    private double ishaAngle;
    private int asrShadowFactor;

    public Method(double fajrAngle, double ishaAngle, int asrShadowFactor) {
        this.fajrAngle = fajrAngle;
        this.ishaAngle = ishaAngle;
        this.asrShadowFactor = asrShadowFactor;
    }

    public double getFajrAngle() {
        return fajrAngle;
    }

    public double getIshaAngle() {
        return ishaAngle;
    }

    public int getAsrShadowFactor() {
        return asrShadowFactor;
    }
}
