// Stand-in for the material calendar view: one month of day cells, event days marked with their icon, arrows to page.
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout weeks;
    private List<EventDay> events = new ArrayList<>();
    private OnDayClickListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout, so this stub ignores the library's own calendar
        // attributes such as header colour. Months here change only through the arrow cells,
        // whereas the library also pages them by swiping.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(cell("<", v -> page(-1)));
        title = cell("", null);
        header.addView(title);
        header.addView(cell(">", v -> page(1)));
        addView(header);
        LinearLayout dayNames = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            dayNames.addView(cell(names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1], null));
        }
        addView(dayNames);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        show();
    }

    public void setEvents(List<EventDay> events) {
        this.events = events;
        show();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    private void page(int months) {
        month.add(Calendar.MONTH, months);
        show();
    }

    private void show() {
        title.setText(DateFormat.format("MMMM yyyy", month));
        weeks.removeAllViews();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                row.addView(dayCell((Calendar) day.clone()));
                day.add(Calendar.DATE, 1);
            }
            weeks.addView(row);
        }
    }

    private TextView dayCell(final Calendar day) {
        EventDay found = null;
        for (EventDay event : events) {
            if (event.getCalendar().get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && event.getCalendar().get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                found = event;
            }
        }
        final EventDay eventDay = found != null ? found : new EventDay(day, 0);
        TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), v -> {
            if (listener != null) {
                listener.onDayClick(eventDay);
            }
        });
        if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            cell.setAlpha(0.4f);
        }
        if (found != null) {
            cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, found.getImageResource());
        }
        return cell;
    }

    private TextView cell(CharSequence text, OnClickListener onClick) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cell.setOnClickListener(onClick);
        return cell;
    }
}
