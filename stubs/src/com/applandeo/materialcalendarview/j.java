// Stand-in for the calendar view's EventDay (shrunk name j): a day and the icon marking it.
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class j {
    private final Calendar day;
    private final int imageResource;

    public j(Calendar day, int imageResource) {
        this.day = day;
        this.imageResource = imageResource;
    }

    /** getImageResource */
    public int a() {
        return imageResource;
    }

    /** getCalendar */
    public Calendar b() {
        return day;
    }
}
