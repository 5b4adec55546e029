package com.solvelix.hijriprayertimes.prayer;

/**
 * One prayer's local clock time, to the minute.
 */
public class Prayer {
    private int hour;
    private int minute;

    public Prayer(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
