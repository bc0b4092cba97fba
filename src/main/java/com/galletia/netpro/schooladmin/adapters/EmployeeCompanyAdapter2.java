/*
 * Displays each work-experience record as a read-only row. onCreateViewHolder inflates the company
 * row layout into a CompanyViewHolder, which looks up its ten text views once. onBindViewHolder
 * then casts the holder and fills its labels and values from the record at that position. The list
 * is held by reference, so changes the caller makes to it appear once the caller notifies the
 * adapter.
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
 * Adapter for an employee's company entries
 */
public class EmployeeCompanyAdapter2 extends RecyclerView.Adapter {
    Context context;
    /**
     * getItemCount reads this list's size on each call, so the row count always follows the
     * caller's list.
     */
    ArrayList<EmployeeProfile.ExperienceRecord> items;

    public EmployeeCompanyAdapter2(Context context, ArrayList<EmployeeProfile.ExperienceRecord> experienceRecords) {
        this.context = context;
        this.items = experienceRecords;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCompanyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a CompanyViewHolder for every view
        // type.
        bindCompany((CompanyViewHolder) holder, position);
    }

    /**
     * Labels are rewritten on every bind rather than once per holder. Values go straight from the
     * getters to setText, so a null from a getter is passed on as it is.
     */
    public void bindCompany(CompanyViewHolder holder, int position) {
        EmployeeProfile.ExperienceRecord record = items.get(position);

        holder.companyFromLabel.setText("Company From");
        holder.companyToLabel.setText("Company To");
        holder.companyNameLabel.setText("Company Name");
        holder.designationLabel.setText("Designation");
        holder.websiteLabel.setText("Website");

        holder.companyFromValue.setText(record.getCompanyFrom());
        holder.companyNameValue.setText(record.getCompanyName());
        holder.companyToValue.setText(record.getCompanyTo());
        holder.designationValue.setText(record.getDesignation());
        holder.websiteValue.setText(record.getWebsite());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CompanyViewHolder createCompanyViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_employee_company, parent, false);
        return new CompanyViewHolder(itemView);
    }

    /**
     * Caches the label and value views of row_employee_company by id; it registers no listeners,
     * so rows are display only.
     */
    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        RubikLight companyToValue, companyToLabel, companyFromValue, companyFromLabel,
                designationValue, designationLabel, websiteValue, websiteLabel, companyNameValue, companyNameLabel;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            companyToValue = (RubikLight) itemView.findViewById(R.id.tv_company_to);
            companyToLabel = (RubikLight) itemView.findViewById(R.id.label_company_to);
            companyFromValue = (RubikLight) itemView.findViewById(R.id.tv_company_from);
            companyFromLabel = (RubikLight) itemView.findViewById(R.id.label_company_from);

            designationValue = (RubikLight) itemView.findViewById(R.id.tv_designation);
            designationLabel = (RubikLight) itemView.findViewById(R.id.label_designation);
            websiteValue = (RubikLight) itemView.findViewById(R.id.tv_website);
            websiteLabel = (RubikLight) itemView.findViewById(R.id.label_website);
            companyNameValue = (RubikLight) itemView.findViewById(R.id.tv_company_name);
            companyNameLabel = (RubikLight) itemView.findViewById(R.id.label_company_name);
        }
    }
}
