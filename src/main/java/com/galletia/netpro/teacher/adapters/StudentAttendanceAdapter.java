/*
 * Lists payslip transactions in the two-column row layout also used for attendance history,
 * putting each transaction's name in the date column and its amount in the status column. Rows are
 * inflated by createRow and filled by bindRow from a list kept by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.PayslipResponse.PayslipTransaction;

import java.util.ArrayList;

public class StudentAttendanceAdapter extends RecyclerView.Adapter {

    ArrayList<PayslipTransaction> items;
    Context context;

    public StudentAttendanceAdapter(Context context, ArrayList<PayslipTransaction> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((StudentAttendanceHolder) holder, position);
    }

    public void bindRow(final StudentAttendanceHolder holder, final int position) {
        PayslipTransaction summary = items.get(position);
        holder.statusView.setText(summary.getAmount());
        holder.dateView.setText(summary.getName());
        // The accent colour is resolved from resources and applied on every bind, so each row,
        // recycled or new, shows the amount in the same colour.
        holder.statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));
    }

    public StudentAttendanceHolder createRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_student_attendance, parent, false);
        StudentAttendanceHolder holder = new StudentAttendanceHolder(view);
        return holder;
    }

    /**
     * Field names follow the shared layout's view ids: dateView holds the transaction name and
     * statusView its amount.
     */
    public class StudentAttendanceHolder extends RecyclerView.ViewHolder {
        RubikLight dateView;
        RubikLight statusView;

        public StudentAttendanceHolder(View itemView) {
            super(itemView);
            dateView = (RubikLight) itemView.findViewById(R.id.tv_date_att);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_att_status);
        }
    }
}
