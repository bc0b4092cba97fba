/*
 * Extends j with a DashboardData.DashboardEvent, built from a Calendar, an icon resource id and
 * the event, which getEvent returns later. For Parcelable, writeToParcel writes a Serializable
 * from b(), then an int from a(), then the event. The private constructor reads them back in that
 * same order and passes the first two to the superclass constructor.
 */
package com.galletia.netpro.teacher.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class CalendarEvent extends com.applandeo.materialcalendarview.EventDay implements Parcelable {

    DashboardData.DashboardEvent event;
    /**
     * Uses the raw Creator type, so the Object-returning overrides delegate to the typed
     * fromParcel and createArray helpers.
     */
    public static final Creator<CalendarEvent> CREATOR = new Creator() {
        public CalendarEvent fromParcel(Parcel source) {
            return new CalendarEvent(source);
        }

        public CalendarEvent[] createArray(int size) {
            return (new CalendarEvent[size]);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    public DashboardData.DashboardEvent getEvent() {
        return event;
    }

    /**
     * The read order must match writeToParcel exactly. A mismatch makes the casts or reads fail,
     * for example with ClassCastException.
     */
    private CalendarEvent(Parcel in) {
        super((Calendar) in.readSerializable(), in.readInt());
        event = (DashboardData.DashboardEvent) in.readSerializable();
    }

    /**
     * Constructor
     *
     * @param calendar     A Calendar instance
     * @param drawableId   Event marking icon resource id
     * @param dashboardEvent The dashboard event shown for this day
     */
    public CalendarEvent(Calendar calendar, int drawableId, DashboardData.DashboardEvent dashboardEvent) {
        super(calendar, drawableId);
        event = dashboardEvent;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.getCalendar());
        dest.writeInt(this.getImageResource());
        dest.writeSerializable(event);
    }
}
