/*
 * Displays each education record as a read-only row by reusing the company row layout and its
 * company-named view ids. The holder looks up the ten text views once, and binding relabels them
 * for education and fills them from the record at that position. The course goes in the
 * company-name slot, the percentage in the designation slot and the institution in the website
 * slot, while the course dates use the company from and to slots.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.EmployeeProfile;

import java.util.ArrayList;

/**
 * Adapter for an employee's education entries, shown with the company row layout
 */
public class EmployeeEducationAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference; getItemCount reads its size on each call.
     */
    ArrayList<EmployeeProfile.EducationRecord> items;

    public EmployeeEducationAdapter(Context context, ArrayList<EmployeeProfile.EducationRecord> educationRecords) {
        this.context = context;
        this.items = educationRecords;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEducationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an EducationViewHolder for every view
        // type.
        bindEducation((EducationViewHolder) holder, position);
    }

    /**
     * Every label is set on each bind, because the shared layout's default text is meant for
     * company data. Null values from the getters are passed to setText unchanged.
     */
    public void bindEducation(EducationViewHolder holder, int position) {
        EmployeeProfile.EducationRecord record = items.get(position);
        holder.courseFromLabel.setText("Course From");
        holder.courseToLabel.setText("Course To");
        holder.courseLabel.setText("Course");
        holder.percentageLabel.setText("Percentage");
        holder.institutionLabel.setText("Institution");

        holder.courseFromValue.setText(record.getCourseFrom());
        holder.courseValue.setText(record.getCourse());
        holder.courseToValue.setText(record.getCourseTo());
        holder.percentageValue.setText(record.getPercentage());
        holder.institutionValue.setText(record.getInstitution());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public EducationViewHolder createEducationViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same row layout as EmployeeCompanyAdapter2, so a change to that layout's
        // ids affects both adapters.
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_employee_company, parent, false);
        return new EducationViewHolder(itemView);
    }

    /**
     * Maps education fields onto the company-named ids: the company-name views hold the course,
     * the designation views the percentage and the website views the institution.
     */
    public class EducationViewHolder extends RecyclerView.ViewHolder {
        RubikLight courseToValue, courseToLabel, courseFromValue, courseFromLabel,
                percentageValue, percentageLabel, institutionValue, institutionLabel, courseValue, courseLabel;

        public EducationViewHolder(View itemView) {
            super(itemView);
            courseToValue = (RubikLight) itemView.findViewById(R.id.tv_company_to);
            courseToLabel = (RubikLight) itemView.findViewById(R.id.label_company_to);
            courseFromValue = (RubikLight) itemView.findViewById(R.id.tv_company_from);
            courseFromLabel = (RubikLight) itemView.findViewById(R.id.label_company_from);

            percentageValue = (RubikLight) itemView.findViewById(R.id.tv_designation);
            percentageLabel = (RubikLight) itemView.findViewById(R.id.label_designation);
            institutionValue = (RubikLight) itemView.findViewById(R.id.tv_website);
            institutionLabel = (RubikLight) itemView.findViewById(R.id.label_website);
            courseValue = (RubikLight) itemView.findViewById(R.id.tv_company_name);
            courseLabel = (RubikLight) itemView.findViewById(R.id.label_company_name);
        }
    }
}
