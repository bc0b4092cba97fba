// Stand-in for the calendar view's OnDayClickListener (shrunk name g).
package com.applandeo.materialcalendarview.c;

import com.applandeo.materialcalendarview.j;

public interface g {
    /** onDayClick: the day's event, or a plain j for a day without one */
    void a(j eventDay);
}
