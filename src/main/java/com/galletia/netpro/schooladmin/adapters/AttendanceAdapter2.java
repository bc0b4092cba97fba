/*
 * Shows a list of attendance records in a RecyclerView, one row per record with a reformatted date
 * and a coloured Present or Absent label. onCreateViewHolder inflates the row through
 * createRowHolder, and onBindViewHolder casts each holder and passes it to bindRow, which reads
 * the record at that position from the list given to the constructor. The list is kept by
 * reference, so after changing it the caller must call one of the adapter's notify methods before
 * the rows update.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.AttendanceListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceAdapter2 extends RecyclerView.Adapter {
    Context context;
    /**
     * Read directly by getItemCount and bindRow; a null list would fail on the first size() call.
     */
    ArrayList<AttendanceListResponse.AttendanceRecord> items;

    public AttendanceAdapter2(Context context, ArrayList<AttendanceListResponse.AttendanceRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    /**
     * Parses a yyyy-MM-dd string and rewrites it as two-digit day, short month name, comma and
     * four-digit year, with the month name taken from the device's default locale. Text after the
     * date, such as a time, is ignored because parse reads only from the start of the string. A
     * string that does not parse throws ParseException, which is printed, and the method returns
     * null, which the caller then passes to setText.
     */
    public String formatDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  // input format
        SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM, yyyy"); // format you want to show in TextView.
        try {
            Date date1 = dateFormat.parse(date);
            String newDateStr = newDateFormat.format(date1);
            return newDateStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AttendanceViewHolder) holder, position);
    }

    public void bindRow(AttendanceViewHolder holder, int position) {
        AttendanceListResponse.AttendanceRecord attendance = items.get(position);
        String dateStr = attendance.getDate();
        // Empty dates show empty text, so a recycled row does not keep the date from its
        // previous binding.
        if (!AppHelper.isEmptyOrNull(dateStr)) {
            String newDateStr = formatDate(dateStr);
            holder.dateText.setText(newDateStr);
        } else {
            holder.dateText.setText("");
        }
        // Only the exact string "1" counts as present; any other value, including null, falls
        // through to Absent in red. getAtt() itself is dereferenced, so every record needs a
        // non-null att object.
        if(TextUtils.equals(attendance.getAtt().getValue(), "1")) {
            holder.statusText.setText("Present");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.colorGreen));
        }
        else {
            holder.statusText.setText("Absent");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
        }
    }

    public AttendanceViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_student_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    /**
     * Looks up the two text views once per inflated row, so each later bind only sets text and
     * colour.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        RubikLight statusText;
        RubikLight dateText;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_att_status);
            dateText = itemView.findViewById(R.id.tv_date_att);
        }
    }
}
