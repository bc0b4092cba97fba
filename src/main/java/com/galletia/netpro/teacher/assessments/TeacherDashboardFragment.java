/*
 * Displays four counts and a calendar of events taken from a DashboardData parcelable, and opens a
 * dialog with an event's title, date range and description when its marked day is chosen.
 * newInstance stores the DashboardData in a Bundle under ARG_PARAM1, and onCreate(Bundle) reads it back
 * into dashboard under the same key. onCreateView(LayoutInflater, ViewGroup, Bundle) inflates the layout and
 * runs bindViews, which needs dashboard to be set already. onAttach(Context) keeps the context as
 * listener, and onDetach() drops it again.
 */
package com.galletia.netpro.teacher.assessments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.applandeo.materialcalendarview.CalendarView;
import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.FragmentInteractionListener;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.CalendarEvent;
import com.galletia.netpro.teacher.models.DashboardData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacherDashboardFragment extends android.support.v4.app.Fragment implements com.applandeo.materialcalendarview.listeners.OnDayClickListener {
    private static final String ARG_PARAM1 = "param1";
    ProgressBar attendanceProgress;
    ProgressBar studentsProgress;
    ProgressBar teacherProgress;
    ProgressBar parentsProgress;
    RubikLight studentCount;
    RubikLight teacherCount;
    RubikLight parentsCount;
    RubikLight attendanceCount;
    /**
     * Rebuilt from scratch on every bindViews call; each entry is a CalendarEvent that wraps one
     * dashboard event.
     */
    List<com.applandeo.materialcalendarview.EventDay> events;
    private CalendarView calendarView;
    private FragmentInteractionListener listener;
    private DashboardData dashboard;
    /**
     * Builds a new Dialog from getActivity() on every call, so nothing is reused between clicks. The
     * description goes into the view with id tv_description even though the local is called
     * closeDialog. The date line joins start and end exactly as received, so start "A" and end "B"
     * show as "A To B". Because the dialog is cancelable, the back key dismisses it.
     */
    private void showEventDialog(CalendarEvent event) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_events);
        RubikLight closeDialog = (RubikLight) dialog.findViewById(R.id.tv_description);
        RubikLight date = (RubikLight) dialog.findViewById(R.id.tv_time);
        RubikLight title = (RubikLight) dialog.findViewById(R.id.event_title);
        DashboardData.DashboardEvent dashboardEvent = event.getEvent();
        closeDialog.setText(dashboardEvent.getDescription());
        date.setText(dashboardEvent.getStartDate() + " To " + dashboardEvent.getEndDate());
        title.setText(dashboardEvent.getTitle());
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Returns the text before the first space, or the whole string when there is no space, so "d
     * 10:30" yields "d". A null start date throws NullPointerException.
     */
    private String extractDate(String startDate) {
        return startDate.split(" ")[0];
    }

    public TeacherDashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param dashboard Parameter 1.
     * @return A new instance of fragment TeacherDashboardFragment.
     */
    public static TeacherDashboardFragment newInstance(DashboardData dashboard) {
        TeacherDashboardFragment fragment = new TeacherDashboardFragment();
        Bundle args = new Bundle();
        // onCreate(Bundle) reads this same ARG_PARAM1 key, so changing the key on only one side leaves
        // dashboard null.
        args.putParcelable(ARG_PARAM1, dashboard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Caches the views, writes the four counts and turns each dashboard event into a CalendarEvent
     * on its start day. It dereferences dashboard directly, so dashboard must be non-null when
     * this runs. When getEvents() returns null, the calendar gets no events and this fragment is
     * never passed to setOnDayClickListener.
     */
    private void bindViews(View view) {
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        attendanceProgress = (ProgressBar) view.findViewById(R.id.progress_attendance);
        studentsProgress = (ProgressBar) view.findViewById(R.id.progress_students);
        teacherProgress = (ProgressBar) view.findViewById(R.id.progress_teacher);
        parentsProgress = (ProgressBar) view.findViewById(R.id.progress_parents);
        studentCount = (RubikLight) view.findViewById(R.id.count_student);
        teacherCount = (RubikLight) view.findViewById(R.id.count_teacher);
        parentsCount = (RubikLight) view.findViewById(R.id.count_parents);
        attendanceCount = (RubikLight) view.findViewById(R.id.count_attendance);
        studentCount.setText(dashboard.getStudentCount());
        teacherCount.setText(dashboard.getTeacherCount());
        parentsCount.setText(dashboard.getParentsCount());
        attendanceCount.setText(dashboard.getAttendanceCount());
        events = new ArrayList<>();
        ArrayList<DashboardData.DashboardEvent> dashboardEvents = dashboard.getEvents();
        if (dashboardEvents != null) {
            for (DashboardData.DashboardEvent event : dashboardEvents) {
                String date = extractDate(event.getStartDate());
                // date parts are year, month and day separated by '-'
                String[] splits = splitDate(date);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(splits[0]));
                // Calendar months count from zero, hence the minus one. A date ending in "-03-07"
                // gives splits[1] "03", so MONTH becomes 2, and DATE becomes 7. Fewer than three
                // parts throws ArrayIndexOutOfBoundsException, and non-digit text throws
                // NumberFormatException, which stops the whole bind.
                calendar.set(Calendar.MONTH, Integer.parseInt(splits[1]) - 1);
                calendar.set(Calendar.DATE, Integer.parseInt(splits[2]));
                // Every event uses the same icon resource. The DashboardEvent itself is carried
                // along so that onDayClick(EventDay) can show it later.
                CalendarEvent calendarEvent = new CalendarEvent(calendar, R.drawable.ic_events_exams, event);
                events.add(calendarEvent);
            }
            // The events are handed over only once, as a single list after the loop has finished.
            calendarView.setEvents(events);
            calendarView.setOnDayClickListener(this);
        }
    }

    /**
     * Splits on every hyphen, so "y-m-d" gives three parts. As with String.split, empty parts
     * between doubled hyphens are kept and trailing empty parts are dropped.
     */
    private String[] splitDate(String date) {
        return date.split("-");
    }

    /**
     * Inflates fragment_teacher_dashboard with the attach flag set to false, so the view is not
     * added to container here, and binds it before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_teacher_dashboard, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The context must implement FragmentInteractionListener. Any other context throws a
     * RuntimeException after super.onAttach(context) has already run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * After super.onCreate and setHasOptionsMenu(true), copies the DashboardData from
     * getArguments() when getArguments() is non-null. Otherwise
     * dashboard stays null, and bindViews later throws NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            dashboard = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    /**
     * Only CalendarEvent values, such as those built in bindViews, open the dialog; any other EventDay
     * value does nothing.
     */
    @Override
    public void onDayClick(com.applandeo.materialcalendarview.EventDay eventDay) {
        boolean ok = eventDay instanceof CalendarEvent;
        if (ok) {
            CalendarEvent calendarEvent = (CalendarEvent) eventDay;
            showEventDialog(calendarEvent);
        }
    }

    /**
     * Clears the listener reference kept by onAttach(Context) once super.onDetach() has returned.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
