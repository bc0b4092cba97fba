/*
 * RecyclerView adapter that shows one row per HolidayResponse.Holiday, inflated from
 * row_student_attendance. The framework's onCreateViewHolder and onBindViewHolder only delegate to
 * the public createAttendanceViewHolder and bindAttendance, which do the work. The list is kept by
 * reference, so the row count follows whatever the caller later adds to it or removes from it.
 */
package com.galletia.netpro.student.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.model.HolidayResponse;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {

    Context context;
    /**
     * Not copied and never null-checked: getItemCount calls size() on it, so a null list throws as
     * soon as the RecyclerView lays out.
     */
    ArrayList<HolidayResponse.Holiday> attendances;

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        RubikLight statusText;
        RubikLight dateText;
        LinearLayout layoutParent;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_att_status);
            dateText = itemView.findViewById(R.id.tv_date_att);
            layoutParent = itemView.findViewById(R.id.lin_parent);
        }
    }

    public AttendanceAdapter(Context context, ArrayList<HolidayResponse.Holiday> attendances) {
        this.context = context;
        this.attendances = attendances;
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttendanceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        bindAttendance(holder, position);
    }

    public void bindAttendance(AttendanceViewHolder holder, int position) {
        HolidayResponse.Holiday attendance = attendances.get(position);
        holder.dateText.setText(attendance.getTitle());
        holder.statusText.setText(attendance.getDate());
    }

    public AttendanceViewHolder createAttendanceViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself; attaching it here
        // as well would leave the row with a parent already and make the RecyclerView throw.
        View listItem = LayoutInflater.from(context).inflate(R.layout.row_student_attendance,
                parent, false);
        return new AttendanceViewHolder(listItem);
    }
}
