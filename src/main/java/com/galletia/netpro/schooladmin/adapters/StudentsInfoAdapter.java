/*
 * Shows entries of an employee list as student rows that display only a full name. Each holder
 * hides the parent-name, gender and contact labels and the more icon once; binding then only
 * builds and sets the name. Taps on the view, edit, delete and list buttons all go to one
 * ItemClickListener, along with the clicked view and the row's adapter position.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.EmployeeList;

import java.util.ArrayList;

/**
 * Adapter for the student info list entries
 */
public class StudentsInfoAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference; getItemCount reads its size on each call.
     */
    ArrayList<EmployeeList.EmployeeEntry> students;
    /**
     * Must be set through setActionListener before any row button is tapped, because onClick calls
     * it without a check.
     */
    private ItemClickListener actionListener;

    public StudentsInfoAdapter(Context context, ArrayList<EmployeeList.EmployeeEntry> students) {
        this.context = context;
        this.students = students;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStudentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStudent((StudentViewHolder) holder, position);
    }

    public void setActionListener(ItemClickListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * First name A with last name B gives "A B"; an empty first name with last name B gives "B";
     * when both are empty the label is set to an empty string.
     */
    public void bindStudent(StudentViewHolder holder, int position) {
        EmployeeList.EmployeeEntry student = students.get(position);
        String fullName = "";

        if (!AppHelper.isEmptyOrNull(student.getFirstName()))
            fullName = student.getFirstName();

        if (!AppHelper.isEmptyOrNull(student.getLastName())) {
            // fullName starts as an empty string and is never null here, so TextUtils.isEmpty only
            // tells whether a first name was added.
            if (TextUtils.isEmpty(fullName))
                fullName = student.getLastName();
            else
                fullName += " " + student.getLastName();
        }

        // Visibility is set on every bind, so the name label shows even if the layout hides it by
        // default.
        holder.nameLabel.setVisibility(View.VISIBLE);
        holder.nameLabel.setText(fullName);

    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public StudentViewHolder createStudentViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_students_info_list, parent, false);
        return new StudentViewHolder(itemView);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight nameLabel;
        RubikLight fatherNameLabel;
        RubikLight motherNameLabel;
        RubikLight genderLabel;
        RubikLight contactLabel;

        ImageView moreIcon;
        RelativeLayout viewButtonLayout;
        RelativeLayout editButtonLayout;
        RelativeLayout deleteButtonLayout;
        RelativeLayout disableButtonLayout;
        FontAwesome disableIcon;

        /**
         * The row layout is shared; the parent-name, gender and contact labels are hidden here
         * once per holder.
         */
        public StudentViewHolder(View itemView) {
            super(itemView);

            nameLabel = (RubikLight) itemView.findViewById(R.id.tv_name);
            fatherNameLabel = (RubikLight) itemView.findViewById(R.id.tv_fname);
            motherNameLabel = (RubikLight) itemView.findViewById(R.id.tv_mname);
            genderLabel = (RubikLight) itemView.findViewById(R.id.tv_gender);
            contactLabel = (RubikLight) itemView.findViewById(R.id.tv_emergency_contact_number);

            moreIcon = (ImageView) itemView.findViewById(R.id.img_more);

            // These four layouts act as the row's buttons; onClick tells them apart by the view it
            // receives.
            viewButtonLayout = (RelativeLayout) itemView.findViewById(R.id.rel_eye);
            editButtonLayout = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
            deleteButtonLayout = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
            disableButtonLayout = (RelativeLayout) itemView.findViewById(R.id.rel_disable);
            disableIcon = (FontAwesome) itemView.findViewById(R.id.icon_disable);

            // bindStudent never changes these visibilities, so they stay as set here for every
            // reuse of the holder.
            moreIcon.setVisibility(View.GONE);
            // The disable button shows a list glyph: it opens the employee's salaries.
            disableIcon.setText(context.getText(R.string.fa_list));

            // View, edit, delete and salary all go to one listener, which tells them apart by the
            // clicked view.
            viewButtonLayout.setOnClickListener(this);
            editButtonLayout.setOnClickListener(this);
            deleteButtonLayout.setOnClickListener(this);
            disableButtonLayout.setOnClickListener(this);

            fatherNameLabel.setVisibility(View.GONE);
            motherNameLabel.setVisibility(View.GONE);
            genderLabel.setVisibility(View.GONE);
            contactLabel.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row's position
            // is pending, and that value is passed on unchanged.
            actionListener.onItemClick(view, getAdapterPosition());
        }
    }


}
