/*
 * Lists monthly attendance summaries, one row per record, showing the month, total days and
 * attendance percentage. It reuses the row_grade_routine_item layout, so the month, day count and
 * percentage go into the views with the subject, teacher and time ids. onCreateViewHolder inflates
 * that layout, and onBindViewHolder fills it from the record at the position.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.AttendanceReport;

import java.util.ArrayList;

public class MonthlyAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<AttendanceReport.AttendanceRecord> items;

    public MonthlyAttendanceAdapter(Context context, ArrayList<AttendanceReport.AttendanceRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((MonthlyAttendanceHolder) holder, position);
    }

    /**
     * Values are the record's strings with fixed prefixes: a total attendance of "85" appears as
     * "Attendance - 85%", and a null field would print as "null".
     */
    public void bindRow(MonthlyAttendanceHolder viewHolder, int position) {
        AttendanceReport.AttendanceRecord item = items.get(position);

        String month = item.getMonth();
        String totalDays = item.getTotalDays();
        String attendance = item.getTotalAttendance();

        viewHolder.monthView.setText("Month - " + month);
        viewHolder.totalDaysView.setText("Total Days - " + totalDays);
        viewHolder.attendanceView.setText("Attendance - " + attendance + "%");
    }

    public MonthlyAttendanceHolder inflateRow(ViewGroup view, int position) {
        // Takes the inflater from the parent's context rather than the stored one and does not
        // attach the row, since RecyclerView adds it.
        View rowView = LayoutInflater.from(view.getContext()).inflate(R.layout.row_grade_routine_item, view, false);
        return new MonthlyAttendanceHolder(rowView);
    }

    public class MonthlyAttendanceHolder extends RecyclerView.ViewHolder {

        RubikLight monthView;
        RubikLight totalDaysView;
        RubikLight attendanceView;

        public MonthlyAttendanceHolder(View rootView) {
            super(rootView);

            // The month goes into the subject-name view, the day count into the teacher-name view
            // and the percentage into the time view of the reused layout.
            monthView = (RubikLight) rootView.findViewById(R.id.tv_subject_name);
            totalDaysView = (RubikLight) rootView.findViewById(R.id.tv_teacher_name);
            attendanceView = (RubikLight) rootView.findViewById(R.id.tv_time);
        }
    }
}
