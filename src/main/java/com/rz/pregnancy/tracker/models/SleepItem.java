/*
 * Holds a sleep duration as hours and minutes, fixed by the constructor.
 */
package com.rz.pregnancy.tracker.models;

public class SleepItem {
    private int hours;
    private int minutes;

    public SleepItem(int h, int m) {
        hours = h;
        minutes = m;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
