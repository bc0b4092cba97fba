/*
 * Shows a read-only list of attendance records, one row per record with a formatted date and a
 * Present or Absent label. RecyclerView calls onCreateViewHolder, which inflates a row through
 * createRow, and onBindViewHolder, which casts the holder and fills it through bindRow. The record
 * list is held by reference and getItemCount reads its size on each call, so the caller owns the
 * list and must notify the adapter after changing it.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.AttendanceResponse.AttendanceRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter {

    ArrayList<AttendanceRecord> records;
    Context context;

    public AttendanceHistoryAdapter(Context context, ArrayList<AttendanceRecord> records){
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    /**
     * Parses a value in year-month-day form and rewrites it as day, abbreviated month name, comma
     * and year, building both formatters on each call; the month name follows the device's default
     * locale. If parsing fails, the stack trace is printed and null is returned instead of a
     * formatted string.
     */
    public String formatDate(String dateString) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM, yyyy");
        Date date = null;
        try {
            date = sdf1.parse(dateString);
            return sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AttendanceHistoryHolder)holder, position);
    }

    public void bindRow(AttendanceHistoryHolder holder, int position){
        AttendanceRecord record = records.get(position);

        // An empty date clears the view's previous text on a recycled row.
        String date = record.getAttendanceDate();
        if(!AppHelper.isEmptyOrNull(date)){
            date = formatDate(date);
            holder.dateView.setText(date);
        }else{
            holder.dateView.setText("");
        }

        String status = record.getStatus();
        // Status "0", "2", null or empty all show Absent and "1" shows Present; any other value
        // sets neither, so the label keeps whatever text the view already had.
        if(TextUtils.equals(status, "0") || AppHelper.isEmptyOrNull(status) || TextUtils.equals(status, "2")){
            holder.statusView.setText("Absent");
        }else if(TextUtils.equals(status, "1")){
            holder.statusView.setText("Present");
        }
    }

    public AttendanceHistoryHolder createRow(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_student_attendance, parent, false);
        AttendanceHistoryHolder holder = new AttendanceHistoryHolder(view);
        return holder;
    }

    /**
     * Holds the row's two text views, looked up once per inflated view so each bind only sets
     * text.
     */
    public class AttendanceHistoryHolder extends RecyclerView.ViewHolder{
        RubikLight dateView;
        RubikLight statusView;
        public AttendanceHistoryHolder(View itemView) {
            super(itemView);
            statusView = (RubikLight)itemView.findViewById(R.id.tv_att_status);
            dateView = (RubikLight)itemView.findViewById(R.id.tv_date_att);
        }
    }
}
