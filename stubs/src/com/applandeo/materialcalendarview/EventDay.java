// Stand-in for the calendar view's EventDay: a day and the icon marking it.
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {
    private final Calendar day;
    private final int imageResource;

    public EventDay(Calendar day, int imageResource) {
        this.day = day;
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    public Calendar getCalendar() {
        return day;
    }
}
