/*
 * Shows a RecyclerView list of students, one row each, with the full name and the class plus
 * section. The row's photo, in and out views are hidden when each holder is created.
 * onCreateViewHolder and onBindViewHolder hand off to createRow and bindRow. The list passed to
 * the constructor is read directly, so changes to it show only after the caller notifies the
 * adapter.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentListResponse.StudentEntry;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<StudentEntry> records;
    private final SessionManager session;

    public AttendanceAdapter(Context context, ArrayList<StudentEntry> records) {
        this.context = context;
        this.records = records;
        session = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createRow is the only source of holders for this adapter.
        bindRow((AttendanceViewHolder) holder, position);
    }

    public void bindRow(final AttendanceViewHolder holder, final int position){
        StudentEntry student = records.get(position);

        // Builds the name from the first and last name, skipping either when empty or null. For
        // example, name Ana and last name Ruiz give "Ana Ruiz". Only the last name Ruiz gives
        // "Ruiz" with no leading space, and with both missing the label is empty.
        String studentName = "";

        if(!AppHelper.isEmptyOrNull(student.getName())){
            studentName = student.getName();
        }

        if(!AppHelper.isEmptyOrNull(student.getLastName())) {
            if(TextUtils.isEmpty(studentName)){
                studentName = student.getLastName();
            } else{
                studentName += " "+student.getLastName();
            }
        }

        // String concatenation turns a null class or section into the text null.
        holder.statusView.setText(student.getClassName()+" "+student.getSectionName());
        holder.nameView.setText(studentName);
    }

    /**
     * The second argument is the view type that RecyclerView passes, not a row position, and it is
     * not read here.
     */
    public AttendanceViewHolder createRow(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_attendance, parent, false);
        AttendanceViewHolder viewHolder = new AttendanceViewHolder(view);
        return viewHolder;
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        RubikLight nameView, inView, outView, statusView  ;
        ImageView profileView;
        LinearLayout mainLayout;
        public AttendanceViewHolder(View view) {
            super(view);

            nameView = (RubikLight) view.findViewById(R.id.tv_name);
            inView = (RubikLight) view.findViewById(R.id.tv_in);
            outView = (RubikLight) view.findViewById(R.id.tv_out);
            statusView = (RubikLight) view.findViewById(R.id.tv_status);
            profileView = (ImageView) view.findViewById(R.id.img_profile);
            mainLayout = (LinearLayout) view.findViewById(R.id.lin_main);

            // Hiding these once per holder is enough, because bindRow never makes them visible
            // again.
            profileView.setVisibility(View.GONE);
            inView.setVisibility(View.GONE);
            outView.setVisibility(View.GONE);
        }
    }

}
