// Stand-in for the calendar view's OnDayClickListener.
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {
    /** The day's event, or a plain EventDay for a day without one. */
    void onDayClick(EventDay eventDay);
}
