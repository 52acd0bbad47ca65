/*
 * Mutable holder pairing a timestamp in epoch milliseconds with an int status, which starts at 0
 * until setStatus changes it.
 */
package com.dalnetra.btips.date;

public class HorizontalCalendarModel {

    long timeinmilli;
    int status = 0;

    public HorizontalCalendarModel(long timeinmilli) {
        this.timeinmilli = timeinmilli;
    }

    public int getStatus() {
        return status;
    }

    public long getTimeinmilli() {
        return timeinmilli;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeinmilli(long timeinmilli) {
        this.timeinmilli = timeinmilli;
    }
}
