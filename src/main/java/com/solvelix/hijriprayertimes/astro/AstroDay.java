/*
 * Stores one day's astronomical values: the sun's declination, sidereal time, and the values dra,
 * ra and rsum. It keeps them in plain mutable fields with getters and setters and computes nothing
 * itself.
 */
package com.solvelix.hijriprayertimes.astro;

/**
 * Astronomic information for a whole day.
 */
public class AstroDay {
    /* declination of sun */
    private double dec;

    /**
     * Like the other fields, these defaults to 0.0 until set, and the setters accept any double,
     * including NaN, without range checks.
     */
    private double dra;
    private double ra;
    private double rsum;

    /* star (sidereal) time */
    private double sidtime;

    public double getDec() {
        return dec;
    }
    public void setDec(double dec) {
        this.dec = dec;
    }
    public double getDra() {
        return dra;
    }
    public void setDra(double dra) {
        this.dra = dra;
    }
    public double getRa() {
        return ra;
    }
    public void setRa(double ra) {
        this.ra = ra;
    }
    public double getRsum() {
        return rsum;
    }
    public void setRsum(double rsum) {
        this.rsum = rsum;
    }
    public double getSidtime() {
        return sidtime;
    }
    public void setSidtime(double sidtime) {
        this.sidtime = sidtime;
    }

}
