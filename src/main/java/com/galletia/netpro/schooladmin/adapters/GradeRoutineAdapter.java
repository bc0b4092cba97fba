/*
 * Renders service bills as three-line rows showing a reference, a type and a start time. Only one
 * reference is shown, chosen in a fixed order: bill number, then allotment number, then service
 * number. The text goes into row views held as subjectName, teacherName and time.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ServiceBillListResponse;

import java.util.ArrayList;

public class GradeRoutineAdapter extends RecyclerView.Adapter {

    ArrayList<ServiceBillListResponse.ServiceBill> items;
    Context context;
    public GradeRoutineAdapter(Context context, ArrayList<ServiceBillListResponse.ServiceBill> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((GradeRoutineViewHolder) holder, position);
    }

    public void bindRow(GradeRoutineViewHolder holder, int position) {

        ServiceBillListResponse.ServiceBill bill = items.get(position);

        // If all three numbers are empty, refNo stays "" and the row reads just "Reference: ".
        String refNo = "";
        // The first non-empty number wins. For example, a bill with both an allotment number and a
        // service number shows "Allotment No." followed by the allotment value.
        if (!AppHelper.isEmptyOrNull(bill.getBillNo())) {
            refNo = "Bill No." + bill.getBillNo();
        }
        else if (!AppHelper.isEmptyOrNull(bill.getAllotmentNo())) {
            refNo = "Allotment No." + bill.getAllotmentNo();
        }
        else if (!AppHelper.isEmptyOrNull(bill.getServiceNo())) {
            refNo = "Service No." + bill.getServiceNo();
        }

        holder.subjectName.setText("Reference: " + refNo);

        String type = "";
        if (!AppHelper.isEmptyOrNull(bill.getType())) {
            type = bill.getType();
            // Only the first letter is upper-cased, and only for types longer than two characters.
            // For example, "allotted" becomes "Allotted", while "ab" is shown unchanged.
            if (type.length() > 2) {
                type = type.substring(0, 1).toUpperCase() + type.substring(1);
            }
        }

        holder.teacherName.setText("Type: " + type);
        // The start time is joined without an empty check; Java string joining writes a null value
        // as "null".
        holder.time.setText("Time: " + bill.getStartTime());

    }

    public GradeRoutineViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_grade_routine_item, parent, false);
        return new GradeRoutineViewHolder(view);
    }

    public class GradeRoutineViewHolder extends RecyclerView.ViewHolder {

        RubikLight subjectName, teacherName, time;

        public GradeRoutineViewHolder(View view) {
            super(view);

            subjectName = (RubikLight) view.findViewById(R.id.tv_subject_name);
            teacherName = (RubikLight) view.findViewById(R.id.tv_teacher_name);
            time = (RubikLight) view.findViewById(R.id.tv_time);

        }

    }
}
